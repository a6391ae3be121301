/*
 * Concrete engine-settings activity. It reads launch extras into inherited fields, finds the
 * layout's views and assigns them to the fields of EngineSettingsActivity, and re-declares the
 * base event handlers with Otto's @Subscribe. onCreate reads the extras before super.onCreate. The
 * setContentView call that follows notifies injectionHelper, and its callback onViewChanged binds
 * the views and then calls setupToolbar, which creates the adapters. IntentBuilder builds the
 * launch intent and starts it from a support fragment, a platform fragment or a context.
 */
package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class EngineSettingsActivity_
    extends EngineSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by loadSettings; a launch intent must use these exact strings for its values
     * to be picked up.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Holds the listeners registered during initialize and calls them each time setContentView
     * runs.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Registers this activity with the current notifier, which onCreate has just swapped to
     * injectionHelper, then reads the extras.
     */
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadSettings();
    }

    /**
     * Each field is overwritten only when its key is present; a missing key keeps the field's
     * existing value, and an intent without extras changes nothing. deviceId is fetched as a
     * Serializable and cast to Long, so it must have been put as a Long.
     */
    private void loadSettings() {
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras == null) {
            return;
        }
        if (bundleExtras.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenu = bundleExtras.getInt(SELECTED_MENU_EXTRA);
        }
        if (bundleExtras.containsKey(NEED_EXIT_EXTRA)) {
            needExit = bundleExtras.getBoolean(NEED_EXIT_EXTRA);
        }
        if (bundleExtras.containsKey(DEVICE_ID_EXTRA)) {
            deviceId = ((Long) bundleExtras.getSerializable(DEVICE_ID_EXTRA));
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        enableSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.enableSwitch));
        heaterSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.heaterSwitch));
        contentLayout = ((LinearLayout) finder.internalFindViewById(R.id.contentLayout));
        dayList = ((NotScrollableListView) finder.internalFindViewById(R.id.dayList));
        startList = ((NotScrollableListView) finder.internalFindViewById(R.id.startList));
        stopList = ((NotScrollableListView) finder.internalFindViewById(R.id.stopList));
        periodList = ((NotScrollableListView) finder.internalFindViewById(R.id.periodList));
        turboTimerList = ((NotScrollableListView) finder.internalFindViewById(R.id.turboTimerList));
        considerFuelSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.considerFuelSwitch));
        turboTimerLabel = ((TextView) finder.internalFindViewById(R.id.turbo_timer_label));
        setupToolbar();
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        setContentView(R.layout.activity_settings_engine);
    }

    @Subscribe
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Subscribe
    @Override
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    @Subscribe
    @Override
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        super.onDevicesSettingsReceived(event);
    }

    @Subscribe
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Subscribe
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Subscribe
    @Override
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        super.onPCBaseReadySaveSettingsResponse(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * Each of the three setContentView overloads notifies injectionHelper after the layout is set,
     * so the views are rebound whenever the content changes.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras so a replacement intent updates selectedMenu, needExit and deviceId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadSettings();
    }

    /**
     * Builds an intent aimed at EngineSettingsActivity_ and remembers which kind of caller created
     * it, because the result is delivered back to that caller.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, EngineSettingsActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EngineSettingsActivity_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), EngineSettingsActivity_.class);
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
