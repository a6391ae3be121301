/*
 * Draws each history event row as a time and an icon whose shape and image depend on the event's
 * concrete class. The icon color is a fixed color resource when setAccentEnabled(true) was called,
 * and a theme attribute color otherwise. The setting applies to rows drawn after the call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;


import ru.melritra.pandora.ui.views.HistoryIcon;
import ru.melritra.pandora.R;

/**
 * История событий
 */

public class HistoryAdapter2 extends ArrayAdapter<LentaEventHolder> {

    private boolean accentEnabled;

    public HistoryAdapter2(Context context) {
        super(context, 0);
    }

    public void setAccentEnabled(boolean enabled) {
        accentEnabled = enabled;
    }

    @android.support.annotation.NonNull
    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {
        convertView = LayoutInflater.from(getContext()).inflate(2131493127, null);

        TextView timeView = (TextView) convertView.findViewById(R.id.time);
        HistoryIcon iconView = (HistoryIcon) convertView.findViewById(2131296664);

        LentaEventHolder item = getItem(position);

        // The event id is multiplied by 1000, taking it as seconds and giving milliseconds (3600
        // becomes 3600000), and formatted as hours and minutes.
        timeView.setText(TimeUtils.formatDate(item.getEventId() * 1000L, "HH:mm", true));

        // These defaults stay for an item of none of the four classes below: no shape and no
        // image.
        iconView.setType(HistoryIcon.HistoryIconType.NONE);
        iconView.setColor(ContextCompat.getColor(accentEnabled ? getContext() : getContext(), accentEnabled ? 2131099800 : ThemeUtils.getAttrResourceId(2130969348, getContext())));
        iconView.setIcon(null);

        if (item instanceof LentaEventReply) {
            iconView.setType(HistoryIcon.HistoryIconType.STOP_TRACK);
        } else if (item instanceof LentaEventResponse) {
            iconView.setType(HistoryIcon.HistoryIconType.START_TRACK);
        } else if (item instanceof LentaEventBatch) {
            // Batch items take their image from the event resources and request items from the
            // rule resources, both on a filled round shape.
            iconView.setType(HistoryIcon.HistoryIconType.TRACK_EVENT_ROUND_FILL);
            iconView.setIcon(EventResources.getEventIcon(item.getEvent(), getContext()));
        } else if (item instanceof LentaEventRequest) {
            iconView.setType(HistoryIcon.HistoryIconType.TRACK_EVENT_ROUND_FILL);
            iconView.setIcon(RuleResources.getRuleIcon(item.getEvent(), getContext()));
        }


        return convertView;
    }
}
