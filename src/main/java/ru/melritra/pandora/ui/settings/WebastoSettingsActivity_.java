/*
 * AndroidAnnotations subclass through which WebastoSettingsActivity is started. onCreate copies
 * the selectedMenu, needExit and deviceId extras with loadSettings before the base onCreate, then
 * sets the layout. The resulting notification binds the toolbar, switches, layouts and list in
 * onViewChanged and calls afterViews. Bus handlers are re-declared with @Subscribe, including a
 * Bluetooth save-ready response that SystemSettingsActivity_ lacks, and IntentBuilder, reached
 * through intentBuilder, launches the screen.
 */
package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebastoSettingsActivity_ extends WebastoSettingsActivity implements OnViewChangedListener, HasViews {
    /**
     * Made current only around the base onCreate, so registerOnViewChangedListener in
     * initInjection attaches this activity to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier returned here is restored right after the base onCreate, keeping
        // the swap local to this call.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Triggers onViewChanged, so afterViews runs only once every field bound there is
        // assigned.
        setContentView(2131492963);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies, so a repeated setContentView rebinds all views and runs
        // afterViews once more.
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; only the keys it contains overwrite fields.
        loadSettings();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadSettings();
    }

    /**
     * Copies intent extras into fields when they are present; a missing bundle or key leaves the
     * field as it was. deviceId must be a Long stored as a serializable, and any other type throws
     * on the cast.
     */
    private void loadSettings() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = finder.internalFindViewById(R.id.toolbar);
        this.heatingSwitch = finder.internalFindViewById(R.id.heatingSwitch);
        // The do-not-stop switch lives under the enableSwitch id, while the row click in refresh
        // targets the separate switchStop view.
        this.stopHeaterSwitch = finder.internalFindViewById(R.id.enableSwitch);
        this.heatingLayout = finder.internalFindViewById(R.id.heatingLayout);
        this.timeLayout = finder.internalFindViewById(R.id.timeLayout);
        this.optionsList = finder.internalFindViewById(R.id.optionsList);
        // Bound before afterViews because refresh in the base class dereferences these switches,
        // layouts and list without null checks.
        afterViews();
    }

    /**
     * Forward-only overrides; the annotation on this class is what the bus registers.
     */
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
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        super.onDevicesSettingsReceived(event);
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

    /**
     * Handler for the Bluetooth save-ready response, forwarded like the others.
     */
    @Override
    @Subscribe
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        super.onPCBaseReadySaveSettingsResponse(event);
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

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WebastoSettingsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), WebastoSettingsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WebastoSettingsActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context. Any
         * other context starts the activity without waiting for a result.
         */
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
