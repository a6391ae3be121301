/*
 * Shows one recorded trip of the selected device: start and end times and addresses, speed, length
 * and duration, a map with the route and event markers, and a list of the trip's events.
 * setupToolbar drives the setup once views are bound: it decodes the trip and its events from JSON
 * strings, fills the text fields, asks the geocoder for both addresses and starts the track
 * download. onTrackLoaded then sorts the points, draws coloured route segments plus start and end
 * markers, and calls refresh to build the list rows and event markers. The list click handler and
 * the map's onLoaded callback both read routePoints, which onTrackLoaded fills.
 */
package ru.melritra.pandora.ui.history;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TrackParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.model.domains.types.Track;
import ru.melritra.pandora.model.domains.types.TrackPoint;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import unnamed.LentaEventBatch;
import unnamed.LentaEventHolder;
import unnamed.LentaEventRequest;
import unnamed.LentaEventResponse;
import unnamed.LentaEventReply;
import unnamed.HistoryAdapter2;
import unnamed.ReverseGeocoder;
import unnamed.TrackInteractor;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import unnamed.TimeUtils;
import unnamed.EventResources;
import unnamed.RuleResources;
import unnamed.TrackColorSegments;
import unnamed.LocationUtils;
import unnamed.DrawableUtils;

public class TrackEventDetailActivity extends BaseActivity {

    TextView startTimeView;

    TextView startAddressView;

    TextView endTimeView;

    TextView endAddressView;

    TextView durationView;

    TextView speedView;

    TextView lengthView;

    ListView eventList;

    /**
     * Set through TrackEventDetailActivityInjector; it must be present before setupToolbar, which
     * calls it for both addresses, and onDestroy cancels it.
     */
    ReverseGeocoder geocoder;

    TrackInteractor trackInteractor;

    /**
     * JSON list of the trip's events, decoded in setupToolbar into eventItems, so it has to be set
     * before setupToolbar runs.
     */
    String eventsJson;

    /**
     * JSON of the trip itself, decoded into event; its start and end values are treated as seconds
     * and multiplied by 1000 before date formatting.
     */
    String trackJson;

    private MapFragment_ mapFragment;
    /**
     * Decoded from eventsJson; refresh turns each code 0 or code 1 holder into a list row and,
     * when it has coordinates, a map marker.
     */
    private List<LentaEventHolder> eventItems;
    private LentaEvent event;
    private HistoryAdapter2 adapter;
    private ProgressDialog progressDialog;

    /**
     * Track points in timestamp order, filled only by onTrackLoaded; index 0 is the trip start and
     * the last index the end or current position, which the click handler and placemarks 1 and 2
     * rely on.
     */
    private List<LatLng> routePoints = new ArrayList<>();

    // Orders track points by timestamp; points without a timestamp are placed before timed ones
    private static int compareTrackPoints(TrackPoint lhs, TrackPoint rhs) {
        // Two points that both lack a timestamp compare as equal.
        if ((lhs == null || lhs.getTs() == null) && (rhs == null || rhs.getTs() == null)) {
            return 0;
        } else if (lhs == null || lhs.getTs() == null) {
            return -1;
        } else if (rhs == null || rhs.getTs() == null) {
            return 1;
        } else {
            // Equal timestamps return 0.
            return lhs.getTs() < rhs.getTs() ? -1 : (lhs.getTs() > rhs.getTs() ? 1 : 0);
        }
    }

    /**
     * Centres the map on the tapped row: code 0 rows use the event's own coordinates, code 1 rows
     * the rule values, e.g. an X of 55750000 becomes 55.75, and code 2 rows one end of the route.
     */
    private void eventListItemClicked(AdapterView<?> adapterView, View view, int index, long l) {
        LentaEventHolder holder = adapter.getItem(index);
        LatLng latLng = null;

        if (holder.getCode() == 0)
            latLng = new LatLng(holder.getEvent().getX(), holder.getEvent().getY());
        else if (holder.getCode() == 1) {
            // rule coordinates are stored in millionths of a degree
            if (holder.getEvent().getValues().getX() != null && holder.getEvent().getValues().getY() != null)
                latLng = new LatLng(holder.getEvent().getValues().getX() / 1000000.0f, holder.getEvent().getValues().getY() / 1000000.0f);
        } else if (holder.getCode() == 2) {
            // refresh adds the end row at index 0 and the start row at the last index, so index 0
            // maps to the last route point and any other code 2 row to the first; before the track
            // loads nothing happens.
            if (routePoints.size() > 0)
                latLng = index == 0 ? routePoints.get(routePoints.size() - 1) : routePoints.get(0);
        }

        // Rows of other codes, rules without both coordinates and taps before the track loads
        // leave latLng null, so the map is not moved.
        if (latLng != null)
            mapFragment.drawRoute(true, 70, 14, latLng);
    }

    /**
     * Result callback of the first track load; it only closes the progress dialog, so the map and
     * list stay without track data.
     */
    private void onResultReceived(BaseResult result) {
        progressDialog.dismiss();
    }

    private void setEndAddress(String address) {
        endAddressView.setText(address);
    }

    private void setStartAddress(String address) {
        startAddressView.setText(address);
    }

    /**
     * Rebuilds the list from scratch: the end row first, then one row per code 0 or code 1 event
     * in eventItems order, then the start row, which lets the click handler tell start from end by
     * index.
     */
    private void refresh() {
        adapter.clear();
        LentaEventReply endEvent = new LentaEventReply();
        endEvent.setEventId(event.getEnd());
        endEvent.setCode(2);
        endEvent.setProcessed(event.isAlarm());
        adapter.add(endEvent);

        // indices 1 and 2 are taken by the start and end placemarks
        int mapPlaceMarkIndex = 3;

        // Holders with any other code add neither a row nor a marker, and the marker index
        // advances only when a marker is actually added, so the indexes stay consecutive.
        for (LentaEventHolder holder : eventItems) {
            int icon = 0;
            String title = null;
            LatLng latLng = null;

            if (holder.getCode() == 0) {
                icon = EventResources.getMapEventIcon(holder.getEvent(), this);
                title = EventResources.getEventTitle(holder.getEvent().getEventid1(), null, this);
                latLng = new LatLng(holder.getEvent().getX(), holder.getEvent().getY());

                LentaEventBatch batch = new LentaEventBatch();
                batch.setEvent(holder.getEvent());
                batch.setEventId(holder.getEventId());
                batch.setCode(0);
                adapter.add(batch);

            } else if (holder.getCode() == 1) {
                icon = RuleResources.getMapRuleIcon(holder.getEvent(), this);
                title = RuleResources.getRuleText(holder.getEvent(), this);

                // Both coordinates must be present before they are unboxed.
                if (holder.getEvent().getValues().getX() != null && holder.getEvent().getValues().getY() != null)
                    latLng = new LatLng(holder.getEvent().getValues().getX() / 1000000.0f, holder.getEvent().getValues().getY() / 1000000.0f);

                // A code 1 row is added even when its coordinates are missing; only its marker is
                // skipped.
                LentaEventRequest request = new LentaEventRequest();
                request.setEvent(holder.getEvent());
                request.setEventId(holder.getEventId());
                request.setCode(1);
                adapter.add(request);
            }

            // An icon id of zero means no drawable, so the marker gets a null icon instead of a
            // getDrawable call with 0.
            if (latLng != null)
                mapFragment.addPlacemark(mapPlaceMarkIndex++, icon > 0 ? ContextCompat.getDrawable(this, icon) : null, title, latLng, true, 0.0f, false);
        }

        // The start row goes last, mirroring the end row at index 0; both use code 2 and take
        // their processed flag from the trip's alarm state.
        LentaEventResponse startEvent = new LentaEventResponse();
        startEvent.setEventId(event.getStart());
        startEvent.setCode(2);
        startEvent.setProcessed(event.isAlarm());
        adapter.add(startEvent);

        adapter.notifyDataSetChanged();
    }

    /**
     * Length under half a kilometre switches to metres: 0.45 rounds to 0 km, so 0.45 * 1000 gives
     * 450 m, while 0.5 and 1.4 both round to 1 km.
     */
    private void fillStats() {
        speedView.setText(String.format("%d %s", Math.round(event.getSpeed()), getString(R.string.kmh)));
        lengthView.setText(String.format("%d %s", Math.round(event.getLen()) > 0 ? Math.round(event.getLen()) : Math.round(event.getLen() * 1000), getString(Math.round(event.getLen()) > 0 ? R.string.km : R.string.m)));
        // The difference of the two second values is scaled to milliseconds, e.g. 5400 seconds
        // becomes 5,400,000 ms, before HH:mm formatting.
        durationView.setText(TimeUtils.formatDate((event.getEnd() - event.getStart()) * 1000, "HH:mm", true));
    }

    /**
     * Success callback of the track load; on an empty track it returns before refresh, so the
     * event list stays empty.
     */
    public void onTrackLoaded(Track track) {
        progressDialog.dismiss();

        if (track.getItems().size() == 0)
            return;

        // Sorting in place with compareTrackPoints puts points without a timestamp first, so such
        // a point becomes the route start.
        Collections.sort(track.getItems(), (trackPoint, trackPoint2) -> compareTrackPoints(trackPoint, trackPoint2));

        for (TrackPoint p : track.getItems())
            routePoints.add(new LatLng(p.getX(), p.getY()));

        // Each pair holds a colour and its points; each group is drawn as circles of that colour,
        // and all grouped points also go into pure for framing the map.
        List<Pair<Integer, List<TrackPoint>>> items = TrackColorSegments.groupByColor(track.getItems(), track.isAlarm(), this);
        List<LatLng> pure = new ArrayList<>();

        for (Pair<Integer, List<TrackPoint>> p : items) {
            List<LatLng> circles = new ArrayList<>();

            for (TrackPoint tp : p.second) {
                circles.add(new LatLng(tp.getX(), tp.getY()));
                pure.add(new LatLng(tp.getX(), tp.getY()));
            }

            mapFragment.addCircle(p.first, 10, circles);
        }

        // Placemark 1 marks the first sorted point as the start.
        mapFragment.addPlacemark(1, ContextCompat.getDrawable(this, R.drawable.start), getString(R.string.event_started), routePoints.get(0), false, 0.0f, false);

        double bearing = 0;

        // The bearing needs two points, from the next-to-last to the last; with a single point it
        // stays 0.
        if (routePoints.size() > 1)
            bearing = LocationUtils.bearing(routePoints.get(routePoints.size() - 2), routePoints.get(routePoints.size() - 1));

        // An open trip (closed == 0) shows the selected car icon rotated by that bearing at the
        // current position; a closed one shows the parked icon with no rotation.
        mapFragment.addPlacemark(2,
                ContextCompat.getDrawable(this, DrawableUtils.getAttrResourceId(event.getClosed() == 1 ? R.attr.car_parked : R.attr.car_selected, this)),
                getString(event.getClosed() == 1 ? R.string.event_ended : R.string.event_current_position),
                routePoints.get(routePoints.size() - 1),
                event.getClosed() == 0, (float) (event.getClosed() == 0 ? bearing : 0), event.getClosed() == 0);

        // Frames the map on every grouped point before refresh adds the event markers.
        mapFragment.drawRoute(true, 100, 14, pure.toArray(new LatLng[pure.size()]));

        refresh();
    }

    /**
     * Runs after views are bound; when ensureDevice fails it returns before creating the dialog or
     * touching any view, leaving progressDialog null, a case onPause handles.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        if (!ensureDevice()) return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        // The anonymous TypeToken keeps the List element type, which a plain List.class would
        // lose, so each item decodes as a LentaEventHolder.
        this.eventItems = helper.fromJson(eventsJson, new TypeToken<List<LentaEventHolder>>() {
        }.getType());
        this.event = helper.fromJson(trackJson, LentaEvent.class);

        adapter = new HistoryAdapter2(this);
        adapter.setAccentEnabled(event.isAlarm());

        eventList.setAdapter(adapter);
        eventList.setOnItemClickListener((adapterView, view, index, l) -> eventListItemClicked(adapterView, view, index, l));

        setTitle(device.getName());

        // The fragment is looked up once; later calls keep the first reference.
        if (mapFragment == null)
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.map);

        startTimeView.setText(String.format("%s: %s", getString(R.string.event_started), TimeUtils.formatDate(event.getStart() * 1000, "dd MMMM yyyy  HH:mm", true)));
        endTimeView.setText(String.format("%s: %s", getString(event.getClosed() == 1 ? R.string.event_ended : R.string.event_current_position), TimeUtils.formatDate(event.getEnd() * 1000, "dd MMMM yyyy  HH:mm", true)));

        // Once the map loads, the route is reframed on routePoints as they stand at that moment.
        mapFragment.setListener(new MapPresenter.Listener() {
            @Override
            public void onLoaded() {
                if (routePoints == null) return;
                mapFragment.setMapVisible(false);
                mapFragment.drawRoute(true, 100, 14, routePoints.toArray(new LatLng[routePoints.size()]));
            }

            @Override
            public void onMapTapped(LatLng position) {

            }

            @Override
            public void onMarkerSelected(int index) {

            }
        });

        fillStats();

        // Start and end coordinates are stored in millionths of a degree, e.g. 55750000 /
        // 1000000.0 = 55.75; each address comes back through its own callback.
        geocoder.reverseGeocode(event.getStart_x() / 1000000.0, event.getStart_y() / 1000000.0, (s) -> TrackEventDetailActivity.this.setStartAddress(s));
        geocoder.reverseGeocode(event.getEnd_x() / 1000000.0, event.getEnd_y() / 1000000.0, (s) -> TrackEventDetailActivity.this.setEndAddress(s));

        // The dialog stays up until onTrackLoaded, onResultReceived, onErrorPrepare or onPause
        // dismisses it.
        progressDialog.show();
        trackInteractor.invoke(new TrackParam(device.getId(), event.getId()), track -> TrackEventDetailActivity.this.onTrackLoaded(track),
                (baseResult) -> TrackEventDetailActivity.this.onResultReceived(baseResult));
    }

    @Override
    public void onErrorPrepare() {
        super.onErrorPrepare();
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here and the subclass sets the layout only after this returns, so
        // geocoder and trackInteractor are set before setupToolbar uses them.
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending track load and geocoding started in setupToolbar.
        trackInteractor.cancel();
        geocoder.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressDialog is still null when setupToolbar has not run or stopped at ensureDevice.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Only retry requests naming TrackInteractor are handled; the retry passes no result
        // callback, so onResultReceived is not called for it, and this.event is needed because the
        // parameter shadows the trip field.
        if (event.getInteractorClassName().equals(TrackInteractor.class.getName())) {
            progressDialog.show();
            trackInteractor.executeWithCallback(new TrackParam(device.getId(), this.event.getId()), track -> TrackEventDetailActivity.this.onTrackLoaded(track));
        }
    }
}
