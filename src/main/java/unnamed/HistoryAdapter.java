/*
 * Keeps a feed of history rows for a sticky-header list and binds each row to a recycled view.
 * addItems turns incoming feed items into row holders, drops ones whose event is already present,
 * and makes a start row and an optional end row for each track. It then tags ordinary rows that
 * fall inside a track's time span with the track id and re-sorts everything newest first. getView
 * and getHeaderView read the same shared list by position: headers group rows by formatted day,
 * and track rows look up street addresses asynchronously. Results land only if the recycled view
 * still shows the same position.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.EventBody;
import ru.melritra.pandora.ui.views.HistoryIcon;
import ru.melritra.pandora.ui.views.HistoryIcon.HistoryIconType;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.google.gson.Gson;
import ru.melritra.pandora.R;
import rx.functions.Action1;

public class HistoryAdapter extends ArrayAdapter implements StickyListHeadersAdapter {

    /**
     * Wrapped in Collections.synchronizedList in the constructor; addItems appends to it and
     * re-sorts it, and every view and header lookup indexes into it by position.
     */
    private List<LentaEventHolder> items;
    /**
     * The last element of the most recent non-empty batch passed to addItems, recorded before
     * duplicates are filtered out; cleared only by resetLastItem, not by clearItems.
     */
    private LentaItem lastItem;
    /**
     * Shared by every row's address lookup; clearCache cancels it.
     */
    private ReverseGeocoder dataManager;

    public HistoryAdapter(Context context) {
        super(context, 0);
        this.dataManager = PandoraApplication.getComponentInjector().newReverseGeocoder();
        this.items = Collections.synchronizedList(new ArrayList<LentaEventHolder>());
    }

    /**
     * Cached child views of one row layout, stored as the row view's tag. position is rewritten on
     * every bind so late geocoder callbacks can tell whether the view was recycled.
     */
    private static class ViewHolder {
        int position;
        TextView timeView;
        TextView titleView;
        TextView detailView;
        HistoryIcon iconView;
        TextView stripeView;

        ViewHolder(View v) {
            this.timeView = (TextView) v.findViewById(R.id.time);
            this.titleView = (TextView) v.findViewById(R.id.title);
            this.detailView = (TextView) v.findViewById(R.id.detail);
            this.iconView = (HistoryIcon) v.findViewById(R.id.icon);
            this.stripeView = (TextView) v.findViewById(R.id.stripe);
        }
    }

    /**
     * Rows with an event id sort before rows without one, and larger ids come first, so the newest
     * row is on top. When both ids are equal, or neither row has an id, it returns 0.
     */
    private static int compareItems(LentaEventHolder a, LentaEventHolder b) {
        // Traced: ids 9 and 5 give -1, so 9 goes first; ids 5 and 9 give 1; a with an id and b
        // without gives -1; a without and b with gives 1; a null gives -1 whatever b is.
        if (a != null &&
                (a.getEventId() != null || (b != null && b.getEventId() != null))) {

            if (a != null && a.getEventId() != null) {
                if (b != null && b.getEventId() != null) {
                    if (a.getEventId() < b.getEventId())
                        return 1;
                    if (a.getEventId().equals(b.getEventId()))
                        return 0;
                }

                return -1;
            }

            return 1;
        } else {
            if (a != null && b != null)
                return 0;
            return -1;
        }
    }

    /**
     * The callback may arrive after this view has been reused for another row, so the position is
     * captured here and checked in applyAddress.
     */
    private void resolveAddress(final int pos, double lat, double lng, final ViewHolder vh) {
        this.dataManager.reverseGeocode(lat, lng, new Action1<String>() {
            @Override
            public void call(String result) {
                applyAddress(vh, pos, result);
            }
        });
    }

    private static void applyAddress(ViewHolder holder, int position, String result) {
        // Drops a stale address: if the holder has since been bound to a different position,
        // writing the result would put one row's address under another row.
        if (holder.position == position) {
            if (holder.detailView != null) {

                holder.detailView.setText(result);
            }
        }
    }

    /**
     * Matches on the wrapped event's own id, not the row's eventId. Both rows of a track carry the
     * same event, so a repeated track or event in a later batch is skipped as a whole.
     */
    private boolean containsEventId(Long eventId, List<LentaEventHolder> items) {
        if (eventId == null)
            return false;

        for (LentaEventHolder data : items) {
            if (data.getEvent().getId().equals(eventId))
                return true;
        }

        return false;
    }


    @Override
    public long getHeaderId(int position) {
        // Rows whose scaled eventId formats to the same "dd MMMM yyyy" string get the same hash,
        // and so share one sticky header.
        return TimeUtils.formatDate(items.get(position).getEventId() * 1000,
                "dd MMMM yyyy", true).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext())
                .inflate(2131493051, null);

        TextView headerTextView = view.findViewById(R.id.header);

        headerTextView.setText(TimeUtils.formatDate(items.get(position).getEventId() * 1000,
                "dd MMMM yyyy", true));

        return view;
    }

    public List<LentaEventHolder> getItemsByGroup(Long rid) {
        List<LentaEventHolder> list = new ArrayList<>();

        // Collects every row tagged with this track id, that is the track's start and end rows
        // plus any events addItems merged into its span.
        for (LentaEventHolder data : this.items) {
            if (rid.equals(data.getRelatedId())) {
                list.add(data);
            }
        }

        return list;
    }

    public void clearCache() {
        this.dataManager.cancel();
    }

    /**
     * Must run before the list is re-read for display, since rows are appended and then sorted in
     * place; an empty batch changes nothing, not even lastItem.
     */
    public void addItems(List<LentaItem> group) {
        if (group.size() == 0)
            return;

        this.lastItem = group.get(group.size() - 1);

        List<LentaItem> trackItems = new ArrayList<>();
        List<LentaItem> otherItems = new ArrayList<>();

        // split items to tracks and regular
        for (LentaItem item : group) {
            if (!containsEventId(item.getObj().getId(), this.items)) {
                // Type 2 items are tracks and are handled after ordinary rows, so the merge loop
                // below can see every ordinary row from this batch.
                if (item.getType() == 2)
                    trackItems.add(item);
                else
                    otherItems.add(item);
            }
        }

        // add regular items
        for (LentaItem item : otherItems) {
            // Types other than 0 and 1 leave data null and are not added; both kept types use the
            // item's time as the sortable eventId.
            LentaEventHolder data = null;
            if (item.getType() == 0) {
                data = new LentaEventBatch();
                data.setEvent(item.getObj());
                data.setEventId(item.getTime());
                data.setCode(0);
            } else if (item.getType() == 1) {
                data = new LentaEventRequest();
                data.setEvent(item.getObj());
                data.setEventId(item.getTime());
                data.setCode(1);
            }

            if (data != null) {
                this.items.add(data);
            }
        }

        // add and merge tracks to other items by time
        for (LentaItem item : trackItems) {
            // The start row sorts by the track's start time and is marked processed when the
            // track's alarm flag is set; relatedId links it with its end row and merged events.
            LentaEventResponse start = new LentaEventResponse();
            start.setEvent(item.getObj());
            start.setEventId(item.getObj().getStart());
            start.setCode(2);
            start.setProcessed(item.getObj().isAlarm());
            start.setRelatedId(item.getObj().getId());
            this.items.add(start);

            LentaEventReply end = new LentaEventReply();
            end.setEventId(item.getObj().getEnd());
            end.setEvent(item.getObj());
            end.setCode(2);
            end.setProcessed(item.getObj().isAlarm());
            end.setRelatedId(item.getObj().getId());

            // An end of 0 means the track has no end yet, so no end row is added and the span
            // below is open-ended.
            if (end.getEventId() > 0)
                this.items.add(end);

            for (LentaEventHolder data : this.items) {
                // Only ordinary event and rule rows join a track, those whose time lies within
                // [start, end], or at or after start when end is 0; they inherit the track id and
                // processed flag.
                if (data.getEventId() >= start.getEventId() && (data.getEventId() <= end.getEventId() || end.getEventId() == 0) &&
                        (data instanceof LentaEventBatch || data instanceof LentaEventRequest)) {
                    data.setRelatedId(item.getObj().getId());
                    data.setProcessed(start.isProcessed());

                    // Moves an event off the track's boundary times. With start 100 and end 200,
                    // an event at 100 becomes 101 and sorts above the start row, and one at 200
                    // becomes 199 and sorts below the end row. Equal ids compare as 0 and the
                    // stable sort would leave them in insertion order.
                    if (data.getEventId().equals(start.getEventId()))
                        data.setEventId(start.getEventId() + 1);

                    if (data.getEventId().equals(end.getEventId()))
                        data.setEventId(end.getEventId() - 1);
                }
            }
        }

        // Re-sorts all rows, old and new, newest first, using compareItems.
        Collections.sort(this.items, (a, b) -> {
                return HistoryAdapter.compareItems(a, b);
            });
    }

    public synchronized LentaEventHolder getItemAt(int position) {
        // A position at or past the end gives null instead of an exception.
        if (this.items != null && position < this.items.size()) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    public LentaItem getLastItem() {
        return this.lastItem;
    }

    public synchronized void clearItems() {
        this.items.clear();
    }

    public void resetLastItem() {
        this.lastItem = null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v;

        // Standard view recycling: inflate and attach a ViewHolder only when there is no view to
        // reuse, otherwise take the holder from its tag.
        if (convertView == null) {
            v = LayoutInflater.from(getContext())
                    .inflate(2131493052, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // Must be set before resolveAddress starts, because applyAddress compares this value when
        // the address arrives.
        viewHolder.position = position;

        final LentaEventHolder item = this.getItemAt(position);


        // set the time
        if (item.getEventId() != null) {
            // eventId is scaled by 1000 before formatting, as in the header methods; rows without
            // one show "--".
            viewHolder.timeView.setText(TimeUtils.formatDate(item.getEventId() * 1000, "HH:mm", true));
        } else {
            viewHolder.timeView.setText("--");
        }

        // set the text color
        viewHolder.titleView.setTextColor(
                ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969357, getContext()))
        );

        viewHolder.timeView.setTextColor(
                ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969357, getContext()))
        );

        // clear the view holder
        viewHolder.titleView.setText("");
        // Every recycled field is reset here, because only some branches below set text,
        // visibility or icon, and old values would otherwise show through.
        viewHolder.detailView.setText("");
        viewHolder.detailView.setTag(position);

        // reset the stripe
        viewHolder.stripeView.setVisibility(View.GONE);
        // The stripe and icon colour depend on the processed flag, which addItems copies from the
        // track's alarm flag.
        viewHolder.stripeView
                .setBackgroundColor(item.isProcessed()
                        ? ContextCompat.getColor(getContext(), 2131099800)
                        : ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969348, getContext())));

        // reset icon
        viewHolder.iconView.setType(HistoryIconType.NONE);
        viewHolder.iconView.setColor(item.isProcessed()
                ? ContextCompat.getColor(getContext(), 2131099800)
                : ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969348, getContext())));
        viewHolder.iconView.setIcon(null);

            if (item instanceof LentaEventReply) {
                // The end-of-track title depends on whether the event's closed value equals 1.
                viewHolder.titleView.setText(item.getEvent().getClosed() == 1 ? 2131821414 : 2131820811);
                viewHolder.iconView.setType(HistoryIconType.STOP_TRACK);

                viewHolder.stripeView.setVisibility(View.VISIBLE);

                double length = item.getEvent().getLen();
                // If the rounded length is above 0 it is shown with one unit string, otherwise
                // length times 1000 is shown with another. Traced: 2.6 gives 3, and 0.4 gives 400.
                String totalDistance = String.format("%d %s", Math.round(length) > 0 ? Math.round(length) : Math.round(length * 1000),
                        getContext().getString(Math.round(length) > 0 ? 2131821112 : 2131821125));
                long avgSpeed = Math.round(item.getEvent().getSpeed().doubleValue());

                viewHolder.stripeView.setText(String.format("%s \u2022 %d %s", totalDistance, avgSpeed, getContext().getString(2131821113)));

                // Coordinates are stored scaled by a million, so 55750000 becomes 55.75 before the
                // lookup; the end row uses the end point and the start row the start point.
                if (item.getEvent().getEnd_x() != null && item.getEvent().getEnd_y() != null)
                    resolveAddress(position, item.getEvent().getEnd_x() / 1E6, item.getEvent().getEnd_y() / 1E6, viewHolder);
            } else if (item instanceof LentaEventResponse) {
                viewHolder.titleView.setText(2131821407);
                viewHolder.iconView.setType(HistoryIconType.START_TRACK);

                if (item.getEvent().getStart_x() != null && item.getEvent().getStart_y() != null)
                    resolveAddress(position, item.getEvent().getStart_x() / 1E6, item.getEvent().getStart_y() / 1E6, viewHolder);
            } else if (item instanceof LentaEventBatch) {
                // The title uses eventid1 alone except for eventid1 38, which also uses eventid2;
                // an empty title falls back to a fixed string.
                String eventName = EventResources.getEventTitle(item.getEvent().getEventid1(), null, getContext());

                if (item.getEvent().getEventid1().longValue() == 38L) {
                    eventName = EventResources.getEventTitle(item.getEvent().getEventid1(), item.getEvent().getEventid2(), getContext());
                }

                if (TextUtils.isEmpty(eventName)) {
                    eventName = getContext().getString(2131821472);
                }

                viewHolder.titleView.setText(eventName);

                StringBuilder details = new StringBuilder();

                // Details always start with the title for both ids, then get extra text parsed
                // from the JSON body for some id pairs. The body is parsed with Gson on each bind.
                details.append(EventResources.getEventTitle(item.getEvent().getEventid1(), item.getEvent().getEventid2(), getContext()));

                if (item.getEvent().getEventid1().longValue() == 11L &&
                        item.getEvent().getEventid2().longValue() == 3L &&
                        item.getEvent().getBody() != null) {
                    EventBody body = new Gson().fromJson(item.getEvent().getBody(), EventBody.class);
                    details.append(" ").append(body.getPhone());
                } else if (item.getEvent().getEventid1().longValue() == 220L &&
                    item.getEvent().getBody() != null) {
                    EventBody body = new Gson().fromJson(item.getEvent().getBody(), EventBody.class);

                    details.append(this.getContext().getString(2131821144)).append(" #")
                            .append(body.getMetka())
                            .append(String.format(" (%.1fV)", body.getMetkaVolt()))
                            .append("  \u2022  ")
                            .append(this.getContext().getString(2131821110))
                            .append(" #")
                            .append(body.getBrelok())
                            .append(String.format(" (%.1fV)", body.getBrelokVolt()));
                } else if (item.getEvent().getEventid1().longValue() == 250L &&
                        item.getEvent().getBody() != null) {

                    EventBody body = new Gson().fromJson(item.getEvent().getBody(), EventBody.class);

                    // Status flag 1 selects "LBS", otherwise "GPS"; the radius is appended only
                    // when that same flag is set and a radius exists.
                    details.append(BitUtils.hasAllFlags(body.getStatus(), 1) ? "LBS" : "GPS");

                    if (item.getEvent().getCabin_temp() != null) {
                        details.append("  \u2022  ")
                                .append(item.getEvent().getCabin_temp())
                                .append("\u00B0C");
                    }

                    if (item.getEvent().getVoltage() != null)
                        details.append("  \u2022  ").append(String.format("%.1fV", item.getEvent().getVoltage()));

                    if (body.getRadius() != null && BitUtils.hasAllFlags(body.getStatus(), 1)) {
                        details.append("  \u2022  ")
                                .append(body.getRadius())
                                .append(" ").append(this.getContext().getString(2131821502));
                    }
                }
                else if (item.getEvent().getEventid1().longValue() == 38L) {
                    // For eventid1 38 the details are cleared, including the title text appended
                    // above, since that title is already in titleView.
                    details.setLength(0);
                }

                viewHolder.detailView
                        .setText(details.toString());

                // replace the color to red if alarm event
                viewHolder.titleView.setTextColor((item.getEvent().getAlarmStatusState().isB_alarm() || PandoraConstants.isAlertEvent(item.getEvent().getEventid1(), item.getEvent().getEventid2()))
                        ? ContextCompat.getColor(getContext(), android.R.color.holo_red_light)
                        : ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969357, getContext())));

                viewHolder.timeView.setTextColor(
                        (item.getEvent().getAlarmStatusState().isB_alarm() || PandoraConstants.isAlertEvent(item.getEvent().getEventid1(), item.getEvent().getEventid2()))
                                ? ContextCompat.getColor(getContext(), android.R.color.holo_red_light)
                                : ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(2130969357, getContext())));

                // mark events that belong to a track
                if (item.getRelatedId() != null) {
                    viewHolder.iconView.setType(HistoryIconType.TRACK_EVENT);
                }

                // set icon
                int iconRes = EventResources.getEventIcon(item.getEvent(), getContext());

                // A non-positive resource id from EventResources falls back to a drawable from a
                // theme attribute.
                iconRes = iconRes > 0 ? iconRes : DrawableUtils.getAttrResourceId(2130968848, getContext());
                viewHolder.iconView.setIcon(iconRes);
            } else if (item instanceof LentaEventRequest) {
                // Rule rows take their title, detail and icon from RuleResources, and are marked
                // as track events the same way as event rows.
                viewHolder.titleView.setText(RuleResources.getRuleText(item.getEvent(), getContext()));
                viewHolder.detailView.setText(RuleResources.getRuleValueText(item.getEvent(), getContext()));

                if (item.getRelatedId() != null) {
                    viewHolder.iconView.setType(HistoryIconType.TRACK_EVENT);
                }

                viewHolder.iconView.setIcon(RuleResources.getRuleIcon(item.getEvent(), getContext()));
            }

        // Forces a redraw, since the icon's type, colour and drawable may all have changed during
        // this bind.
        viewHolder.iconView.invalidate();

        return v;
    }

}
