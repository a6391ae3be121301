/*
 * Shows a device's event feed in a sticky-header list, paging it either from the server through
 * LentaInteractor or from the device over Bluetooth, and opens a detail screen for a tapped event.
 * setupViews wires the adapter and the refresh, scroll and click listeners, then calls resetState,
 * which marks an initial load and calls loadLenta. Results come back through showLenta, either
 * directly from the interactor or via OnBleHistoryReceived and OnBleHistoryEnd for Bluetooth. The
 * flags loading, historyEnd and initialLoad are shared by these paths: scrolling pages only when
 * no load runs and history has not ended, and the first batch after a reset replaces the list. A
 * tab pager of controls exists only for alarm devices not limited to Bluetooth control, and it
 * slides out and back in as the list scrolls.
 */
package ru.melritra.pandora.ui.fragments;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.events.LentaParam;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleHistoryEnd;
import ru.melritra.pandora.otto.events.bt.BleHistoryReceived;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivity_;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivity_;
import ru.melritra.pandora.ui.history.NavEventDetailActivity_;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivity_;
import ru.melritra.pandora.ui.history.TrackEventDetailActivity_;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.ByteCommand;
import unnamed.HistoryAdapter;
import unnamed.LentaEventBatch;
import unnamed.LentaEventHolder;
import unnamed.LentaEventReply;
import unnamed.LentaEventRequest;
import unnamed.LentaEventResponse;
import unnamed.LentaInteractor;
import android.text.TextUtils;
import com.squareup.otto.Subscribe;
import unnamed.TabPagerAdapter;

public class LentaFragment extends DeviceFragment {
    protected StickyListHeadersListView listView;
    protected SwipeRefreshLayout refreshLayout;
    protected TextView emptyView;
    protected ViewPager pager;
    /**
     * List footer that holds emptyLayout while a load runs; it is emptied when results or an error
     * arrive.
     */
    private FrameLayout container;
    private View emptyLayout;
    LentaInteractor lentaInteractor;
    /**
     * attached is true while the pager is slid out; historyEnd stops scroll paging; loading blocks
     * a second page request; initialLoad makes the next showLenta replace the list instead of
     * appending to it.
     */
    private boolean initialLoad, attached, historyEnd, loading;
    private HistoryAdapter lentaAdapter;
    private TabPagerAdapter pagerAdapter;
    private final com.google.gson.Gson jsonParser = service;
    /**
     * Bluetooth items collected since the last showLenta, which flushes a copy of them and then
     * clears this list.
     */
    private List<LentaItem> pendingItems = new ArrayList<>();
    /**
     * Index the bottom of the visible rows must reach before scrolling requests another page: 20
     * for server loading and 4 over Bluetooth.
     */
    private int scrollThreshold;

    /**
     * Picks a detail activity by holder type; a null holder, or any type other than batch,
     * request, response and reply, opens nothing.
     */
    private void openEventDetail(AdapterView<?> adapterView, View view, int i, long l) {
        LentaEventHolder holder = lentaAdapter.getItemAt(i);
        if ( holder == null ) return;
        if ( holder instanceof LentaEventBatch) {
            Bundle bundle = null;
            // The shared-element transition with the row's map view is built only on API 22 or
            // newer and only when the row has that view; otherwise the activity starts without
            // options.
            if (Build.VERSION.SDK_INT >= 22) {
                View sharedView = view.findViewById(R.id.mapView);
                if ( sharedView != null ) {
                    bundle = ActivityOptions
                            .makeSceneTransitionAnimation(getActivity(), sharedView, (getString(R.string.transition_map)))
                            .toBundle();
                }
            }
            Intent intent;
            if (!device.isAlarm())
                intent = NavEventDetailActivity_.intentBuilder(getActivity()).get();
            else
                intent = DeviceEventDetailActivity_.builder(getActivity()).get();
            // Status-Bluetooth events override the choice above, whatever the alarm flag is.
            if (holder.getEvent().getEventid1() == PandoraConstants.DEVICE_EVENT_STATUS_BT_ID)
                intent = StatusBTEventDetailActivity_.intentBuilder(getActivity()).get();
            intent.putExtra("ru.melritra.toyotares.EVENT_EXTRA", jsonParser.toJson(holder));
            if (bundle == null) {
                startActivity(intent);
            } else {
                startActivity(intent, bundle);
            }
        } else {
            Intent intent = null;
            if (holder instanceof LentaEventRequest) {
                // A request is not opened unless both of its coordinates are present.
                if (holder.getEvent().getValues().getX() == null || holder.getEvent().getValues().getY() == null)
                    return;
                intent = DeviceServiceEventDetailActivity_.builder(getActivity()).get();
                intent.putExtra("ru.melritra.toyotares.EVENT_EXTRA", jsonParser.toJson(holder));
            } else if (holder instanceof LentaEventResponse || holder instanceof LentaEventReply) {
                // Every item grouped under this event's id is sent along, and the tapped event
                // itself is sent as the track.
                List<LentaEventHolder> trackItems = lentaAdapter.getItemsByGroup(holder.getEvent().getId());
                intent = TrackEventDetailActivity_.intentBuilder(getActivity()).get();
                intent.putExtra("ru.melritra.toyotares.EVENTS_EXTRA", jsonParser.toJson(trackItems));
                intent.putExtra("ru.melritra.toyotares.TRACK_EXTRA", jsonParser.toJson(holder.getEvent()));
            }
            if ( intent != null )
                startActivity(intent);
        }
    }

    /**
     * Restarts the feed from the beginning: the next result replaces the list, paging restarts
     * with no last item, and alarm devices that are not Bluetooth-only get a fresh pager adapter.
     */
    private void resetState() {
        initialLoad = true;
        lentaAdapter.resetLastItem();
        if ( !device.isOnlyBluetoothControl() && device.isAlarm() ) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), device.getId());
            pager.setAdapter(pagerAdapter);
        }
        historyEnd = false;
        loadLenta();
    }

    @Override
    public void handleError() {
        // Clears the same loading indicators that showLenta clears but leaves the list content as
        // it is, and hides the controls pager.
        refreshLayout.setRefreshing(false);
        container.removeAllViews();
        loading = false;
        slideOutControls();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loadLenta() {
        loading = true;
        // Pager visibility uses the same alarm and not-Bluetooth-only test as setupPager and
        // resetState.
        pager.setVisibility(!device.isOnlyBluetoothControl() && device.isAlarm() ? View.VISIBLE : View.GONE);
        container.removeAllViews();
        container.addView(emptyLayout);
        String transports = null;
        // Filters become one comma-joined string, so tracks and alarms give "tracks,alarms"; with
        // no filters, null is passed.
        if ( !appComponent.getSettings().getLentaFilters().isEmpty() )
            transports = TextUtils.join(",", appComponent.getSettings().getLentaFilters());
        // Over Bluetooth, one command byte is sent on the first load after a reset and another on
        // later loads. Nothing is sent without a controller or in loader mode, and any answer
        // arrives as bus events rather than as a direct showLenta call.
        if ( device.isViaBluetooth() ) {
            if ( appComponent.getBleController() != null && !appComponent.getBleManager().getCurrentContext().isLoaderMode() )
                appComponent.getBleController().send(new ByteCommand(initialLoad ? (byte) -2 : (byte) -3));
        } else {
            // The cursor is one less than the time of the last item the adapter holds (a last time
            // of 1000 gives 999), or null when it reports none; 0L is passed as the second
            // argument.
            lentaInteractor.invoke(
                    new LentaParam(device.getId(), 0L, lentaAdapter.getLastItem() != null ? lentaAdapter.getLastItem().getTime() - 1 : null, transports),
                    this::showLenta);
        }
    }

    private void slideOutControls() {
        // Plays at most once until slideInControls clears the flag, so repeated downward scrolls
        // animate only the first time.
        if ( attached )
            return;
        attached = true;
        YoYo.with(Techniques.SlideOutDown)
                .duration(500)
                .playOn(pager);
    }



    private void slideInControls() {
        // Devices without the pager skip this entirely, so a flag set by slideOutControls stays
        // set for them.
        if ( !device.isOnlyBluetoothControl() && device.isAlarm() ) {
            if (!attached)
                return;
            attached = false;
            pager.setAlpha(0.95f);
            YoYo.with(Techniques.SlideInUp)
                    .duration(500)
                    .playOn(pager);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void setupViews() {
        // Settings load even when no device is set; without a device nothing else is wired, the
        // adapter included.
        appComponent.getSettings().load();
        if ( device == null ) return;
        scrollThreshold = !device.isViaBluetooth() ? 20 : 4;
        setupPager();
        lentaAdapter = new HistoryAdapter(getActivity());
        listView.setAdapter(lentaAdapter);
        refreshLayout.setOnRefreshListener(this::reload);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentVisibleItem, previousFirstVisible;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int i2) {
                currentVisibleItem = firstVisible + visibleItemCount;
                // Pages when the last row is visible. For example, first 16 plus 4 visible gives
                // 20, which equals a total of 20 and meets a threshold of 20, so a server feed
                // loads the next page if no load is running and history has not ended.
                if (!loading && currentVisibleItem == i2 && currentVisibleItem >= scrollThreshold && !historyEnd)
                    loadLenta();
                // Scrolling down (first visible index grows) hides the controls and scrolling up
                // shows them; an unchanged index does nothing.
                if ( previousFirstVisible < firstVisible )
                    slideOutControls();
                if ( previousFirstVisible > firstVisible )
                    slideInControls();
                previousFirstVisible = firstVisible;
            }
        });
        listView.setOnItemClickListener(this::openEventDetail);
        // The footer container shows the loading layout below the last row.
        listView.addFooterView(container);
        // The first load starts only after every listener above is in place.
        resetState();
    }

    private void reload() {
        resetState();
    }

    private void setupPager() {
        // Only alarm devices not limited to Bluetooth get a pager adapter; selecting a page tells
        // that adapter its data changed.
        if ( !device.isOnlyBluetoothControl() && device.isAlarm() ) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), device.getId());
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int i) {
                    pagerAdapter.notifyDataSetChanged();
                }
                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the footer, loading layout and
        // injected interactor created here are reused when the view is rebuilt.
        setRetainInstance(true);
        // Inflated without a parent so it can be added to the footer container later.
        emptyLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.empty_layout, null);
        container = new FrameLayout(getActivity());
        // Injection supplies lentaInteractor, which loadLenta invokes and onDestroy cancels.
        PandoraApplication.getComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if setupViews ran with a device.
        if ( lentaAdapter != null )
            lentaAdapter.clearCache();
        lentaInteractor.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No filter menu for Bluetooth devices or when there is no device; loadLenta passes
        // filters only in the server request.
        if (device == null || device.isViaBluetooth())
            return;
        inflater.inflate(R.menu.menu_lenta, menu);
        List<String> transports = appComponent.getSettings().getLentaFilters();
        menu.findItem(R.id.action_tracks).setChecked(transports.contains("tracks"));
        menu.findItem(R.id.action_nonalarms).setChecked(transports.contains("nonalarms"));
        menu.findItem(R.id.action_service_events).setChecked(transports.contains("service_events"));
        menu.findItem(R.id.action_alarms).setChecked(transports.contains("alarms"));
        menu.findItem(R.id.action_driving).setChecked(transports.contains("driving"));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The list is cleared for any selected item, including ones not handled below, before the
        // reload.
        lentaAdapter.clear();
        lentaAdapter.notifyDataSetChanged();
        switch (item.getItemId()) {
            case R.id.action_driving:
                item.setChecked(!item.isChecked());
                // Removing first keeps a check from adding the name a second time, and an uncheck
                // leaves it removed.
                appComponent.getSettings().getLentaFilters().remove("driving");
                if ( item.isChecked() )
                    appComponent.getSettings().getLentaFilters().add("driving");
                break;
            case R.id.action_tracks:
                item.setChecked(!item.isChecked());
                appComponent.getSettings().getLentaFilters().remove("tracks");
                if ( item.isChecked() )
                    appComponent.getSettings().getLentaFilters().add("tracks");
                break;
            case R.id.action_alarms:
                item.setChecked(!item.isChecked());
                appComponent.getSettings().getLentaFilters().remove("alarms");
                if ( item.isChecked() )
                    appComponent.getSettings().getLentaFilters().add("alarms");
                break;
            case R.id.action_nonalarms:
                item.setChecked(!item.isChecked());
                appComponent.getSettings().getLentaFilters().remove("nonalarms");
                if ( item.isChecked() )
                    appComponent.getSettings().getLentaFilters().add("nonalarms");
                break;
            case R.id.action_service_events:
                item.setChecked(!item.isChecked());
                appComponent.getSettings().getLentaFilters().remove("service_events");
                if ( item.isChecked() )
                    appComponent.getSettings().getLentaFilters().add("service_events");
                break;
        }
        // Saved before resetState so both the reload and a later options menu read the new filter
        // set.
        appComponent.getSettings().save();
        resetState();
        return false;
    }

    @Subscribe @SuppressWarnings("unused")
    public void onNeedTryAgain(NeedTryAgain event) {
        // The try-again event is shared, so only a failure reported for LentaInteractor reloads
        // the feed here.
        if ( event.getInteractorClassName().equals(LentaInteractor.class.getName()) )
            loadLenta();
    }

    /**
     * A null list still ends the loading state and shows the empty view when the adapter holds no
     * items.
     */
    public void showLenta(List<LentaItem> lenta) {
        loading = false;
        if ( lenta != null ) {
            // The first result after a reset replaces the old items, which stay visible until it
            // arrives.
            if (initialLoad) {
                initialLoad = false;
                lentaAdapter.clearItems();
            }
            lentaAdapter.addItems(lenta);
            lentaAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility((lentaAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
        refreshLayout.setRefreshing(false);
        container.removeAllViews();
        pendingItems.clear();
    }

    @Subscribe
    public void OnBleHistoryReceived(BleHistoryReceived event) {
        // an item with both event ids zero marks the end of the stored history
        if ( event.getItem().getObj().getEventid1() == 0 && event.getItem().getObj().getEventid2() == 0 ) {
            // Marks the end so scrolling stops paging, and flushes whatever is pending, even an
            // empty list.
            historyEnd = true;
            showLenta(new ArrayList<>(pendingItems));
        } else {
            pendingItems.add(event.getItem());
            // Items are shown in groups of four; below that, the next item is requested straight
            // away with the later-load byte unless in loader mode. After a flush nothing is sent
            // here, so the next request comes from loadLenta once scrolling reaches the threshold
            // of 4.
            if ( pendingItems.size() >= 4 ) {
                showLenta(new ArrayList<>(pendingItems));
            } else if ( !appComponent.getBleManager().getCurrentContext().isLoaderMode() ) {
                appComponent.getBleController().send(new ByteCommand((byte) -3));
            }
        }
    }

    @Subscribe
    public void OnBleHistoryEnd(BleHistoryEnd event) {
        // The same flush as for the end marker, triggered by an explicit end event.
        historyEnd = true;
        showLenta(new ArrayList<>(pendingItems));
    }

    @Subscribe
    public void OnBleReady(BleReady event) {
        // Events for other devices are ignored.
        if ( event.getDeviceBleContext().getDev_id() != device.getId() )
            return;
        // Switches to the Bluetooth paging threshold, then rebuilds the pager and reloads the
        // feed.
        scrollThreshold = 4;
        setupPager();
        resetState();
        super.updateStatusIcon();
    }

    @Subscribe @SuppressWarnings("unused")
    public void OnBleDisconnected(BleDisconnected event) {
        if ( event.getDeviceBleContext().getDev_id() != device.getId() )
            return;
        // Back to the server paging threshold; the pager and feed are rebuilt for the new
        // connection state.
        scrollThreshold = 20;
        setupPager();
        resetState();
        super.updateStatusIcon();
    }
}
