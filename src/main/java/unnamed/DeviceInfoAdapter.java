/*
 * Lists telemetry rows grouped under sticky headers by row type. For each device it shows the
 * name, model and signal strength, plus power and temperature when known. getHeaderId and
 * getHeaderView both key on the item's type, so adjacent rows of the same type share one header,
 * titled from a localized format string filled with that type. Row views are reused through a
 * DeviceHolder stored in the view tag.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.ui.views.PowerLevelView;
import ru.melritra.pandora.ui.views.SignalLevelView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Данные об устройстве
 */

public class DeviceInfoAdapter extends ArrayAdapter<TelemetryRow> implements StickyListHeadersAdapter {

    public DeviceInfoAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header view is inflated anew on each call. Its title comes from passing the type as
        // the only argument to the localized format key.
        convertView = LayoutInflater.from(getContext()).inflate(2131493051, null);

        ((TextView) convertView.findViewById(R.id.header_title))
                .setText(LocalizedStrings.getFormattedString("system_info_bt_device_type_%d_title", new Object[]{getItem(position).getType()}, getContext()));


        return convertView;
    }

    @android.support.annotation.NonNull
    @Override
    public View getView(int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {
        DeviceHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(2131493124, null);

            holder = new DeviceHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder) convertView.getTag();
        }

        TelemetryRow item = getItem(position);

        holder.title.setText(item.getName());
        // Highlighted rows take their title color from a theme attribute resolved for the current
        // context; other rows use a fixed color resource.
        holder.title.setTextColor(ContextCompat.getColor(item.isHighlighted() ? getContext() : getContext(), !item.isHighlighted() ? 2131099800 : ThemeUtils.getAttrResourceId(2130969348, getContext())));
        // An empty or null model hides the subtitle line.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.getModel()) ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(String.format("%s: %s", getContext().getString(2131821365), item.getModel()));

        // Signal is printed as a whole number, so -71 gives "-71 dBm".
        holder.signalDbm.setText(String.format("%d dBm", item.getSignalDbm()));
        holder.signalView.setLevel(item.getSignalLevel());

        // The power block is shown only when both voltage and power level are known, and only then
        // are its views filled.
        holder.powerBlock.setVisibility(item.getVoltage() == null || item.getPowerLevel() == null ? View.GONE : View.VISIBLE);

        if (item.getVoltage() != null && item.getPowerLevel() != null) {
            // Voltage is divided by 1000 and printed with one decimal: 12640 gives 12.64, shown as
            // "12.6V".
            holder.voltage.setText(String.format("%.1fV", (Float) (item.getVoltage() / 1000f)));
            holder.powerLevel.setLevel(item.getPowerLevel());
        }

        // The temperature block follows the same rule with its single value, so 23 gives "23 °".
        holder.temperatureBlock.setVisibility(item.getTemperature() == null ? View.GONE : View.VISIBLE);

        if (item.getTemperature() != null)
            holder.temperature.setText(String.format("%d °", item.getTemperature()));

        return convertView;
    }

    private static class DeviceHolder {
        TextView title;
        TextView subtitle;
        TextView signalDbm;
        SignalLevelView signalView;

        TextView voltage;
        LinearLayout powerBlock;
        PowerLevelView powerLevel;

        TextView temperature;
        LinearLayout temperatureBlock;

        DeviceHolder(View itemView) {

            title = (TextView) itemView.findViewById(R.id.device_name);
            subtitle = (TextView) itemView.findViewById(R.id.device_model);
            voltage = (TextView) itemView.findViewById(R.id.power_supply);
            signalDbm = (TextView) itemView.findViewById(R.id.gsm_signal_dbm);
            signalView = (SignalLevelView) itemView.findViewById(R.id.gsm_signal);
            voltage = (TextView) itemView.findViewById(R.id.power_supply);
            powerBlock = (LinearLayout) itemView.findViewById(R.id.power_supply_block);
            powerLevel = (PowerLevelView) itemView.findViewById(R.id.power_level);
            temperature = (TextView) itemView.findViewById(R.id.temperature);
            temperatureBlock = (LinearLayout) itemView.findViewById(R.id.temperature_block);
        }
    }
}
