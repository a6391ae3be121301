package ru.melritra.pandora.ui.history;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import unnamed.Subscribe;
import unnamed.ActivityIntentBuilder;
import unnamed.ViewFinder;
import unnamed.ViewBindable;
import unnamed.ViewBinder;

/**
 * Subclass that binds the views, reads the intent extras and forwards the bus subscriptions to
 * this activity.
 */
public final class TrackEventDetailActivity_ extends TrackEventDetailActivity implements ViewFinder, ViewBindable {

    /**
     * These key strings are what callers put into the intent, so renaming them breaks the extras
     * already being passed in.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String EVENTS_JSON_EXTRA = "ru.melritra.toyotares.EVENTS_EXTRA";
    public static final String TRACK_JSON_EXTRA = "ru.melritra.toyotares.TRACK_EXTRA";
    private final ViewBinder viewBinder = new ViewBinder();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Reads the extras before super.onCreate, so the JSON fields are already set when setupToolbar
     * runs.
     */
    private void initInjection(Bundle savedInstanceState) {
        ViewBinder.inject(this);
        refresh();
    }

    private void refresh() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // DEVICE_ID_EXTRA is read as a Long into timestamp. A value of any other type
                // throws a ClassCastException.
                timestamp = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
            if (extras_.containsKey(EVENTS_JSON_EXTRA)) {
                eventsJson = extras_.getString(EVENTS_JSON_EXTRA);
            }
            if (extras_.containsKey(TRACK_JSON_EXTRA)) {
                trackJson = extras_.getString(TRACK_JSON_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T findView(int resourceViewId) {
        return ((T) findViewById(resourceViewId));
    }

    @Override
    public void bindViews(ViewFinder result) {
        toolbar = result.findView(R.id.toolbar);
        startTimeView = result.findView(R.id.tv_event_start_time);
        startAddressView = result.findView(R.id.tv_event_start_address);
        endTimeView = result.findView(R.id.tv_event_end_time);
        endAddressView = result.findView(R.id.tv_event_end_address);
        durationView = result.findView(R.id.tv_event_duration);
        speedView = result.findView(R.id.tv_event_speed);
        lengthView = result.findView(R.id.tv_event_length);
        eventList = result.findView(R.id.event_list);
        // setupToolbar runs here, only after every view field has been assigned, because it writes
        // to those views.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current binder is swapped in for the duration of super.onCreate and the previous one
        // is put back afterwards.
        ViewBinder curr = ViewBinder.setCurrent(viewBinder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.setCurrent(curr);
        // The layout is set after super.onCreate, where injection happens. Binding then calls
        // setupToolbar, which uses the injected geocoder and interactor.
        setContentView(R.layout.activity_map_view);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.bindViews((ViewFinder) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.bindViews((ViewFinder) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.bindViews((ViewFinder) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reloads the extras. The views and map are not rebuilt.
        refresh();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TrackEventDetailActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TrackEventDetailActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TrackEventDetailActivity_.class);
            this.fragment = fragment;
        }

    }

}
