/*
 * Renders each PhoneItem as its number, a localized type label and seven event icons, each with
 * two points set from bits of the item's event mask. The label is looked up by a resource name
 * built from the type. The icons read consecutive bit pairs of the mask, from 1 and 2 for the
 * first icon up to 4096 and 8192 for the last.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.ui.views.PhoneEventsIcon;

public class PhoneTypeAdapter extends ArrayAdapter<PhoneItem> {

    public PhoneTypeAdapter(Context context) {
        super(context, 0);
    }

    @android.support.annotation.NonNull
    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {

        convertView = LayoutInflater.from(getContext()).inflate(2131493093, null);

        TextView typeView = (TextView) convertView.findViewById(R.id.phone);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        PhoneEventsIcon iconIgn = (PhoneEventsIcon) convertView.findViewById(R.id.ignition);
        PhoneEventsIcon iconAccessory = (PhoneEventsIcon) convertView.findViewById(R.id.accessory);
        PhoneEventsIcon iconStartStop = (PhoneEventsIcon) convertView.findViewById(R.id.start_stop);
        PhoneEventsIcon iconTach = (PhoneEventsIcon) convertView.findViewById(R.id.tach);
        PhoneEventsIcon iconBrake = (PhoneEventsIcon) convertView.findViewById(R.id.brake);
        PhoneEventsIcon iconAftermarket = (PhoneEventsIcon) convertView.findViewById(R.id.aftermarket);
        PhoneEventsIcon iconHa = (PhoneEventsIcon) convertView.findViewById(R.id.ha);

        PhoneItem item = getItem(position);

        typeView.setText(item.getPhone());
        // A type FOO becomes the name phone_type_foo_label. getIdentifier returns 0 when no string
        // has that name, and the title then keeps what the layout gives it.
        int typeResId = getContext().getResources().getIdentifier(String.format("phone_type_%s_label", item.getType().toString().toLowerCase()), "string", getContext().getPackageName());
        if (typeResId > 0)
            titleView.setText(getContext().getString(typeResId));

        // Each icon shows two bits of the event mask: the upper and the lower point
        iconIgn.setIcon(DrawableUtils.getAttrResourceId(2130969026, getContext()));
        // Each call passes a single bit. With mask 6 (binary 110), bits 2 and 4 are set, which are
        // the ignition bottom bit and the accessory top bit.
        iconIgn.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 1));
        iconIgn.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 2));

        iconAccessory.setIcon(DrawableUtils.getAttrResourceId(2130969027, getContext()));
        iconAccessory.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 4));
        iconAccessory.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 8));

        iconStartStop.setIcon(DrawableUtils.getAttrResourceId(2130969030, getContext()));
        iconStartStop.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 16));
        iconStartStop.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 32));

        iconTach.setIcon(DrawableUtils.getAttrResourceId(2130969070, getContext()));
        iconTach.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 64));
        iconTach.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 128));

        iconBrake.setIcon(DrawableUtils.getAttrResourceId(2130969035, getContext()));
        iconBrake.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 256));
        iconBrake.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 512));

        iconAftermarket.setIcon(DrawableUtils.getAttrResourceId(2130969071, getContext()));
        iconAftermarket.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 1024));
        iconAftermarket.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 2048));

        // The last pair uses bits 4096 and 8192, so the mask's 14 low bits cover all seven icons.
        iconHa.setIcon(DrawableUtils.getAttrResourceId(2130969033, getContext()));
        iconHa.setTopPoint(BitUtils.hasAllFlags(item.getEventMask(), 4096));
        iconHa.setBottomPoint(BitUtils.hasAllFlags(item.getEventMask(), 8192));

        return convertView;
    }
}
