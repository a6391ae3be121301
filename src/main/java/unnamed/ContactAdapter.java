/*
 * Fills each contact row with the PhoneContact's name and phone, reusing recycled row views
 * through a ViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.melritra.pandora.R;

/**
 * Контактные данные
 */

public class ContactAdapter extends ArrayAdapter<PhoneContact> {

    public ContactAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new view is inflated and searched for its two text views. A recycled one brings
        // its holder through the tag, which every view created here has set.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(2131493109, null);

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);

            convertView.setTag(holder);

        } else {
            holder = (ContactAdapter.ViewHolder) convertView.getTag();
        }

        holder.name.setText(getItem(position).getName());
        holder.phone.setText(getItem(position).getPhone());

        return convertView;
    }

    static class ViewHolder {

        public TextView name;
        public TextView phone;

    }
}
