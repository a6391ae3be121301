/*
 * Shows a list of AppItem rows, each with an application label, an icon and a switch whose state
 * is written back into the item. getView reuses rows through a ViewHolder kept in the view tag and
 * fills it from the item's ApplicationInfo via PackageManager. It then binds RxView click streams:
 * a title tap is forwarded to the switch, and a switch click copies its checked state into the
 * item at that position.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import ru.melritra.pandora.R;

import rx.functions.Action1;

public class AppListAdapter extends ArrayAdapter<AppItem> {

    public AppListAdapter(Context context) {
        // Resource id 0 because getView inflates its own layout rather than relying on
        // ArrayAdapter's default views.
        super(context, 0);
    }

    private void onAppToggled(int position, ViewHolder holder, Void nothing) {
        getItem(position).setChecked(holder.selected.isChecked());
    }

    /**
     * performClick toggles the switch and fires its click stream, so a title tap also reaches
     * onAppToggled.
     */
    private static void onTitleClicked(ViewHolder holder, Void nothing) {
        holder.selected.performClick();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_list_item, null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.selected = (SwitchCompat) convertView.findViewById(R.id.selected);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppItem item = getItem(position);

        holder.title.setText(getContext().getPackageManager().getApplicationLabel(item.getInfo()));
        holder.logo.setImageDrawable(getContext().getPackageManager().getApplicationIcon(item.getInfo()));
        // setChecked does not emit click events, so restoring a recycled switch leaves the item
        // untouched.
        holder.selected.setChecked(item.isChecked());

        ViewHolder holderCopy = holder;
        RxView.clicks(holderCopy.title).subscribe((Action1<Void>) view -> onTitleClicked(holderCopy, view));
        RxView.clicks(holderCopy.selected).subscribe((Action1<Void>) view -> {
            onAppToggled(position, holderCopy, view);
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public SwitchCompat selected;
        public ImageView logo;
    }

}
