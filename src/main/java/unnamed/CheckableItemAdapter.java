/*
 * Binds each NotificationEventItem row to a title, an icon and two checkboxes, and writes checkbox
 * changes straight back into that item. A fresh row view is inflated on every getView call, so no
 * recycled view or listener carries over. Each listener captures the row's position and looks the
 * item up again when it fires, so whatever item sits at that position at click time is the one
 * updated.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.R;

/**
 * Элементы с двумя флажками
 * <p>CheckableItem</p>
 */

public class CheckableItemAdapter extends ArrayAdapter<NotificationEventItem> {

    public CheckableItemAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Stores the second box's state on the item now at this position; does nothing if that slot
     * holds null.
     */
    private void onSecondCheckChanged(int position, CompoundButton compoundButton, boolean isChecked) {
        if (getItem(position) != null)
            getItem(position).setSecondChecked(isChecked);
    }

    private void onFirstCheckChanged(int position, CompoundButton compoundButton, boolean isChecked) {
        if (getItem(position) != null)
            getItem(position).setFirstChecked(isChecked);
    }

    @android.support.annotation.NonNull
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {

        convertView = LayoutInflater.from(getContext()).inflate(2131493092, null);

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView labelView = (TextView) convertView.findViewById(R.id.title);
        CheckBox checkPush = (CheckBox) convertView.findViewById(R.id.phone);
        CheckBox checkSms = (CheckBox) convertView.findViewById(R.id.checkSms);

        labelView.setText(getItem(position).getTitle());

        iconView.setImageResource(getItem(position).getIcon());

        // Both boxes get their initial state before the listeners are attached, so this setup does
        // not echo back into the item.
        checkPush.setChecked(getItem(position).isFirstChecked());
        checkSms.setChecked(getItem(position).isSecondChecked());
        checkPush.setOnCheckedChangeListener((compoundButton, isChecked) -> onFirstCheckChanged(position, compoundButton, isChecked));
        checkSms.setOnCheckedChangeListener((compoundButton, isChecked) -> onSecondCheckChanged(position, compoundButton, isChecked));

        return convertView;
    }
}
