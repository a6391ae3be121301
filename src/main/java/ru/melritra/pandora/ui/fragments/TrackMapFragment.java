/*
 * Shows the current device's stored track on a child map fragment, next to a tappable history
 * list. setupMap creates the list adapter and finds the map, so it must run before drawTrackOnMap
 * or populateTrackList. Both of those read the track for the device id from the store; they run on
 * resume when a track exists and whenever a track update for this device arrives. drawTrackOnMap
 * sorts the points by time, fills the shared points list, and draws colored segments plus start
 * and finish markers. populateTrackList rebuilds the list as the track end, the stored events in
 * reverse, then the track start, and places a map marker for each event that has coordinates.
 * Tapping an entry moves the map to that entry's location.
 */
package ru.melritra.pandora.ui.fragments;

import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackLentaUpdated;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.ws.model.WsTrack;
import ru.melritra.pandora.ws.model.WsTrackPoint;

import unnamed.DrawableUtils;
import timber.log.Timber;
import unnamed.EventResources;
import unnamed.HistoryAdapter2;
import unnamed.LentaEventBatch;
import unnamed.LentaEventReply;
import unnamed.LentaEventRequest;
import unnamed.LentaEventResponse;
import unnamed.LentaEventHolder;
import unnamed.Refreshable;
import unnamed.RuleResources;
import com.squareup.otto.Subscribe;
import unnamed.TrackColorSegments;
import unnamed.VehicleMode;

public class TrackMapFragment extends ru.melritra.pandora.ui.fragments.DeviceFragment {
    /**
     * Found once in the child fragment manager by setupMap and reused after that.
     */
    private MapFragment_ mapFragment;
    private HistoryAdapter2 adapter;
    /**
     * Track points in time order. drawTrackOnMap rebuilds the list; list taps and the map's loaded
     * callback read it.
     */
    private List<LatLng> points = new ArrayList<>();
    private WsTrack track;
    protected ListView trackList;

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        LatLng point = null;
        LentaEventHolder item = adapter.getItem(position);
        // Code 0 entries carry raw coordinates. Code 1 entries carry coordinates scaled by one
        // million, so 55750000 becomes 55.75, computed in float. Code 2 entries are the two track
        // ends.
        if (item.getCode().intValue() == 0) {
            point = new LatLng(item.getEvent().getX(), item.getEvent().getY());
        } else if (item.getCode().intValue() == 1) {

            // Both coordinates must be present before longValue() is called on them.
            if (item.getEvent().getValues().getX() != null && item.getEvent().getValues().getY() != null) {
                point = new LatLng(item.getEvent().getValues().getX().longValue() / 1000000.0f, item.getEvent().getValues().getY().longValue() / 1000000.0f);
            }
        } else if (item.getCode().intValue() == 2 && this.points.size() > 0) {
            // Position 0 is the track-end entry that populateTrackList adds first, so it maps to
            // the last point; the other code 2 entry is the start and maps to the first point.
            if (position == 0) {
                point = (LatLng) this.points.get(this.points.size() - 1);
            } else {
                point = (LatLng) this.points.get(0);
            }
        }
        // Entries without a location do nothing; otherwise the map moves to the point and is made
        // visible.
        if (point != null) {
            this.mapFragment.drawRoute(true, 200, 14, point);
            this.mapFragment.setMapVisible(true);
        }
    }

    /**
     * Returns the list screen subclass, not an instance of this class.
     */
    public static ru.melritra.pandora.ui.fragments.TrackListFragment create() {
        return new ru.melritra.pandora.ui.fragments.TrackListFragment();
    }

    private void drawTrackOnMap() {
        // The track for this device id. When the store has none, the result is null and nothing is
        // drawn.
        this.track = (WsTrack) appComponent.getStore().getTracks().get(Long.valueOf(this.device.getId()));
        if (this.track != null && this.track.getPoints() != null) {
            try {
                // Sorts the stored list in place. If the comparator fails, the error is logged and
                // drawing continues with whatever order remains.
                Collections.sort(this.track.getPoints(), (original_obj, dest_obj) -> compareByTime(original_obj, dest_obj));
            } catch (Exception e) {
                Timber.e(e);
            }
            this.points.clear();
            for (WsTrackPoint point : this.track.getPoints()) {
                // Rebuilds the shared point list from scratch so points from an earlier track are
                // not kept.
                this.points.add(new LatLng(point.getX().doubleValue(), point.getY().doubleValue()));
            }
            // Splits the points into runs that share a color, with the alarm flag passed in. After
            // the map is cleared, each run is drawn as circles.
            List<Pair<Integer, List<WsTrackPoint>>> groups = TrackColorSegments.groupWsByColor(this.track.getPoints(), this.track.isAlarm(), getActivity());

            mapFragment.clearMap();
            for (Pair<Integer, List<WsTrackPoint>> group : groups) {
                List<LatLng> temp = new ArrayList<>();
                for (WsTrackPoint value : group.second) {
                    temp.add(new LatLng(value.getX().doubleValue(), value.getY().doubleValue()));
                }
                mapFragment.addCircle(group.first, 10, temp);
            }
            // With no points there is no start or end, so both markers are skipped.
            if (this.points.isEmpty()) {
                return;
            }

            // Marker index 0 is the start at the first point. Index 1 is the finish at the last
            // point, rotated by the last status's rot value, or by 0 when there is no status.
            this.mapFragment.addPlacemark(0, ContextCompat.getDrawable(getContext(), R.drawable.flag_finish_32), getString(R.string.map_start_text), this.points.get(0), false, Float.valueOf(0.0f), false);
            float rotate = 0.0f;
            if (this.device.existLastStatus()) {
                rotate = ((float) this.device.getLastStatus().getRot().intValue());
            }

            this.mapFragment.addPlacemark(1, ContextCompat.getDrawable(getContext(), DrawableUtils.getAttrResourceId(R.attr.ic_marker_postfix, getContext())), getString(R.string.map_finish_text), this.points.get(this.points.size() - 1), true, Float.valueOf(rotate), true);
            // Route fitting runs here only while isReady() is false. The onLoaded callback in
            // setupMap also fits the route from points.
            if (!this.mapFragment.isReady()) {
                this.mapFragment.drawRoute(true, 100, 14, (LatLng[]) this.points.toArray(new LatLng[this.points.size()]));
            }
        }
    }

    private void populateTrackList() {
        this.track = (WsTrack) appComponent.getStore().getTracks().get(Long.valueOf(this.device.getId()));
        List<LentaItem> items = (List) appComponent.getStore().getTrackLenta().get(Long.valueOf(this.device.getId()));
        // The list is rebuilt only for a track with at least one point; otherwise the adapter
        // keeps its current entries.
        if (this.track != null && this.track.getPoints() != null && !this.track.getPoints().isEmpty()) {
            this.adapter.clear();
            LentaEventReply trackEndItem = new LentaEventReply();
            // Track-end entry: code 2, its id is the last point's time, and its processed flag is
            // the alarm flag. It is added first so it sits at position 0.
            trackEndItem.setEventId(((WsTrackPoint) this.track.getPoints().get(this.track.getPoints().size() - 1)).getDtime());
            trackEndItem.setCode(Integer.valueOf(2));
            trackEndItem.setProcessed(this.track.isAlarm());
            this.adapter.add(trackEndItem);
            if (items != null && items.size() > 0) {
                int i = items.size() - 1;
                // Event marker indices start at 3, above the start and finish markers 0 and 1 that
                // drawTrackOnMap places.
                int index = 3;
                // Walks the stored events from last to first, so three stored items appear as item
                // 3, item 2, item 1.
                while (i >= 0) {
                    String header = null;
                    int icon = 0;
                    LentaItem item = (LentaItem) items.get(i);
                    LatLng point = null;
                    if (item.getType() == 0) {
                        // Looks up a drawable whose name is built from the event id. getIdentifier
                        // returns 0 when none exists, and an icon of 0 later gives a marker with
                        // no drawable.
                        icon = getResources().getIdentifier(String.format("map_event_%d", new Object[]{item.getObj().getEventid1()}), "drawable", getActivity().getPackageName());
                        header = EventResources.getEventTitle(item.getObj().getEventid1(), null, getActivity());
                        point = new LatLng(item.getObj().getX(), item.getObj().getY());
                        LentaEventBatch itemr = new LentaEventBatch();
                        itemr.setEvent(item.getObj());
                        itemr.setEventId(item.getTime());
                        itemr.setCode(Integer.valueOf(0));
                        this.adapter.add(itemr);
                    } else if (item.getType().intValue() == 1) {
                        icon = RuleResources.getMapRuleIcon(item.getObj(), getActivity());
                        header = RuleResources.getRuleText(item.getObj(), getActivity());
                        if (item.getObj().getValues().getX() != null && item.getObj().getValues().getY() != null) {
                            point = new LatLng(item.getObj().getValues().getX().longValue() / 1000000.0f, item.getObj().getValues().getY().longValue() / 1000000.0f);
                        }
                        LentaEventRequest itemRequest = new LentaEventRequest();
                        itemRequest.setEvent(item.getObj());
                        itemRequest.setEventId(item.getTime());
                        itemRequest.setCode(Integer.valueOf(1));
                        this.adapter.add(itemRequest);
                    }
                    // Every event gets a list entry, but only located events get a marker, and the
                    // index advances only for those. With three events where the second has no
                    // point, the markers get indices 3 and 4.
                    if (point != null) {
                        MapFragment_ mapFragment_ = this.mapFragment;
                        int index2 = index + 1;
                        mapFragment_.addPlacemark(index,
                                icon > 0 ? ContextCompat.getDrawable(getContext(), icon) : null,
                                header, point, true, Float.valueOf(0.0f), false);
                        index = index2;
                    }
                    i--;
                }
            }
            // Track-start entry, added last with the first point's time; onItemClicked maps it to
            // the first point.
            LentaEventResponse trackStartItem = new LentaEventResponse();
            trackStartItem.setEventId(((WsTrackPoint) this.track.getPoints().get(0)).getDtime());
            trackStartItem.setCode(Integer.valueOf(2));
            trackStartItem.setProcessed(this.track.isAlarm());
            this.adapter.add(trackStartItem);
            this.adapter.notifyDataSetChanged();
        }
    }

    // Points without a time are ordered first; equal times compare as equal.
    private static int compareByTime(WsTrackPoint object1, WsTrackPoint object2) {
        if ((object1 == null || object1.getDtime() == null) && (object2 == null || object2.getDtime() == null)) {
            return 0;
        }
        if (object1 == null || object1.getDtime() == null) {
            return -1;
        }
        if (object2 == null || object2.getDtime() == null) {
            return 1;
        }
        return Long.compare(object1.getDtime(), object2.getDtime());
    }

    public void setupMap() {
        this.adapter = new HistoryAdapter2(getActivity());
        // Entries are accented when the device is in evacuating mode at the time of setup.
        this.adapter.setAccentEnabled(appComponent.getStore().getDeviceMode(Long.valueOf(this.device.getId())) == VehicleMode.EVACUATING);
        // A new adapter is created on each call, replacing any earlier list contents.
        this.trackList.setAdapter(this.adapter);
        ListView listView = this.trackList;
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
        if (this.mapFragment == null) {
            this.mapFragment = (MapFragment_) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        }
        // When the map loads, it is hidden and the route is fitted to all current points; an empty
        // list passes an empty array.
        this.mapFragment.setListener(new MapPresenter.Listener() {

            @Override
            public void onLoaded() {
                if (TrackMapFragment.this.points != null) {
                    TrackMapFragment.this.mapFragment.setMapVisible(false);
                    TrackMapFragment.this.mapFragment.drawRoute(true, 100, 14, (LatLng[]) TrackMapFragment.this.points.toArray(new LatLng[0]));
                }
            }

            @Override
            public void onMapTapped(LatLng latLng) {
            }

            @Override
            public void onMarkerSelected(int index) {
            }
        });
    }

    public void notifyHost() {
        // Only hosts that implement Refreshable are asked to refresh.
        if (getActivity() instanceof Refreshable) {
            ((Refreshable) getActivity()).refresh();
        }
    }

    @Subscribe
    public void onCurrentTrackLentaUpdated(CurrentTrackLentaUpdated event) {
        // Events for other devices are ignored. A lenta update rebuilds only the list, not the
        // map.
        if (event.getId().longValue() != this.device.getId()) {
            return;
        }
        populateTrackList();
    }

    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated event) {
        // A track update redraws the map before rebuilding the list, so the shared points are
        // current when the list is built.
        if (event.getId() == this.device.getId()) {
            drawTrackOnMap();
            populateTrackList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws only when the store already holds a track for this device; otherwise only a later
        // CurrentTrackUpdated draws it.
        if (appComponent.getStore().getTracks().containsKey(this.device.getId())) {
            this.track = (WsTrack) appComponent.getStore().getTracks().get(Long.valueOf(this.device.getId()));
            drawTrackOnMap();
            populateTrackList();
        }
    }
}
