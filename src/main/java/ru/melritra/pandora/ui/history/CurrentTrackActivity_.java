/*
 * Concrete activity that adds view binding, intent extras and bus handler declarations on top of
 * CurrentTrackActivity. onCreate registers the activity on its own notifier, reads the extras,
 * runs the parent's onCreate and then sets the layout. Every setContentView variant fires the
 * notifier, and onViewChanged binds the views and then calls setupToolbar. As a result,
 * setupToolbar runs only after the views exist and after the parent's injection. The Builder
 * creates the launching intent and starts it from a support fragment, a framework fragment or a
 * context.
 */
package ru.melritra.pandora.ui.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class CurrentTrackActivity_
    extends CurrentTrackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; this activity is the only listener registered on it, in injectState.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * Keys shared with the launching code; injectExtras reads each one only when it is present.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are copied into the inherited fields before any parent onCreate runs.
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(binder);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, but notifyViewChanged is called
        // on binder directly, so the binding still reaches this activity.
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Setting the layout here triggers onViewChanged and then setupToolbar, after the parent's
        // onCreate has injected the geocoder.
        setContentView(R.layout.activity_current_track);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras; keys missing from it leave the earlier values in
        // place.
        injectExtras();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null for ids that are not in the current content view.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if ((extras.containsKey(SELECTED_MENU_EXTRA))) {
                selectedMenu = (extras.getInt(SELECTED_MENU_EXTRA));
            }
            if ((extras.containsKey(NEED_EXIT_EXTRA))) {
                needExit = (extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if ((extras.containsKey(DEVICE_ID_EXTRA))) {
                // The id is read as a Serializable and cast to Long, so any other stored type
                // fails the cast.
                deviceId = ((Long) extras.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    public static CurrentTrackActivity_.Builder intent(Context context) {
        return new CurrentTrackActivity_.Builder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The views are bound before setupToolbar, which writes to statusText and the other
        // fields.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        statusText = ((TextView) finder.internalFindViewById(R.id.text_status));
        addressText = ((TextView) finder.internalFindViewById(R.id.text_address));
        timeText = ((TextView) finder.internalFindViewById(R.id.text_time));
        speedText = ((TextView) finder.internalFindViewById(R.id.text_speed));
        fuelText = ((TextView) finder.internalFindViewById(R.id.text_fuel));
        voltageText = ((TextView) finder.internalFindViewById(R.id.text_voltage));
        temperatureText = ((TextView) finder.internalFindViewById(R.id.text_temperature));
        lengthText = ((TextView) finder.internalFindViewById(R.id.text_length));
        panelLayout = ((LinearLayout) finder.internalFindViewById(R.id.panel_layout));
        setupToolbar();
    }

    @Override
    @Subscribe
    public void onCurrentTrackUpdated(final CurrentTrackUpdated event) {
        super.onCurrentTrackUpdated(event);
    }

    @Override
    @Subscribe
    public void onDeviceModeChanged(final DeviceModeChanged modeChanged) {
        super.onDeviceModeChanged(modeChanged);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(final DeviceServiceCreated serviceCreated) {
        super.onDeviceServiceCreated(serviceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(final DeviceServiceDestroyed serviceDestroyed) {
        super.onDeviceServiceDes(serviceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(final ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(final ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(final NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(final SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(final SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    public static class Builder
        extends ActivityIntentBuilder<CurrentTrackActivity_.Builder>
    {

        /**
         * At most one of these two is set, by the matching constructor; when both are null the
         * plain context is used.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), CurrentTrackActivity_.class);
            this.fragment = fragment;
        }

        public Builder(Context context) {
            super(context, CurrentTrackActivity_.class);
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CurrentTrackActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then an activity context;
            // the result goes back to whichever one started the activity.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A context that is not an activity cannot receive a result, so the activity is
                // simply started and requestCode is ignored.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
