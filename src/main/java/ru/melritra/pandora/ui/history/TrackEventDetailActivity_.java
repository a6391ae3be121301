/*
 * Subclass of TrackEventDetailActivity that reads its launch extras, binds its views and offers an
 * intent builder for starting it. onCreate installs its own view-change notifier, registers itself
 * and copies the extras into fields, runs the parent onCreate, restores the previous notifier and
 * only then sets the layout. Each setContentView override tells that notifier the views changed,
 * which calls onViewChanged to look up every view and then setupToolbar, so the parent's setup
 * sees the extras, the injected collaborators and the bound views together.
 */
package ru.melritra.pandora.ui.history;

import android.app.Activity;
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

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackEventDetailActivity_ extends TrackEventDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys read by refresh; an intent must use these same strings, and a missing key leaves
     * the matching field untouched.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String EVENTS_JSON_EXTRA = "ru.melritra.toyotares.EVENTS_EXTRA";
    public static final String TRACK_JSON_EXTRA = "ru.melritra.toyotares.TRACK_EXTRA";
    /**
     * Owned by this activity; onCreate makes it current while initInjection registers the
     * listener, so later notifyViewChanged calls reach onViewChanged.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Must run while viewBinder is the current notifier, because the static register call attaches
     * this activity to whichever notifier is current.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        refresh();
    }

    /**
     * Copies present extras into the inherited fields, and with no extras bundle nothing changes;
     * the device id is read as a Serializable and cast to Long, so any other stored type throws
     * ClassCastException.
     */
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
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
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
    public <T extends View> T internalFindViewById(int resourceViewId) {
        // Unchecked cast: a view of another type than the receiving field fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(resourceViewId));
    }

    @Override
    public void onViewChanged(HasViews result) {
        toolbar = result.internalFindViewById(R.id.toolbar);
        startTimeView = result.internalFindViewById(R.id.tv_event_start_time);
        startAddressView = result.internalFindViewById(R.id.tv_event_start_address);
        endTimeView = result.internalFindViewById(R.id.tv_event_end_time);
        endAddressView = result.internalFindViewById(R.id.tv_event_end_address);
        durationView = result.internalFindViewById(R.id.tv_event_duration);
        speedView = result.internalFindViewById(R.id.tv_event_speed);
        lengthView = result.internalFindViewById(R.id.tv_event_length);
        eventList = result.internalFindViewById(R.id.event_list);
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewBinder and keeps the previous notifier so it can be put back once
        // initialisation is done.
        OnViewChangedNotifier curr = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initInjection(savedInstanceState);
        // The parent onCreate runs after the extras are read and injects the geocoder and track
        // interactor.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(curr);
        // Setting the layout last triggers onViewChanged, and so setupToolbar, only after extras
        // and injected fields are in place.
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
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    /**
     * Re-reads the extras from the new intent; views are not rebound and setupToolbar does not run
     * again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        refresh();
    }

    /**
     * Builds an intent for TrackEventDetailActivity_ and starts it from a support fragment, a
     * platform fragment or a context.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TrackEventDetailActivity_.class);
        }

        /**
         * The fragment's getActivity() is used as context, so the fragment has to be attached to
         * an activity.
         */
        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), TrackEventDetailActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TrackEventDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
