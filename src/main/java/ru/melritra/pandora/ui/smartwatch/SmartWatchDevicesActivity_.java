/*
 * Extends the device-picker activity with view binding, intent-extra injection and a result-aware
 * launcher, using the AndroidAnnotations runtime. onCreate reads any extras, runs the parent's
 * creation and then sets the layout. The layout change fires onViewChanged, which looks up the
 * toolbar, list and empty view and then calls setupToolbar, so the scan starts only once the views
 * exist. Each bus handler is declared again here with @Subscribe and passes straight to super.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class SmartWatchDevicesActivity_
    extends SmartWatchDevicesActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered during onCreate. Each setContentView overload fires it so
     * the views get bound again.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    /**
     * Entry point for callers. The settings screen uses it to start this picker for a result.
     */
    public static SmartWatchDevicesActivity_.IntentBuilder intentBuilder(Context context) {
        return new SmartWatchDevicesActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // make this activity's notifier current while the base class is created, then restore the previous one
        OnViewChangedNotifier lastNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registration happens while viewNotifier is the current notifier, so onViewChanged is
        // tied to this activity's own notifier. Extras are already in the fields when the parent's
        // onCreate runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, so later registrations elsewhere do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(lastNotifier);
        // Comes after super.onCreate on purpose. Inflating the layout triggers onViewChanged and
        // then setupToolbar, which uses the adapter the parent's onCreate has just built.
        setContentView(2131492898);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Only keys that are present overwrite the inherited fields. A missing bundle leaves all three
     * unchanged. DEVICE_ID_EXTRA is read as a Serializable and cast to Long, so a value of another
     * type throws ClassCastException.
     */
    private void injectExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = args_.getInt(SELECTED_MENU_EXTRA);
            }
            if (args_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = args_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (args_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((Long) args_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public void setContentView(View viewRoot) {
        super.setContentView(viewRoot);
        // Every overload notifies, so setting the content again binds the views again and reruns
        // setupToolbar. That restarts the scan and reassigns the item listener.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View viewRoot, ViewGroup.LayoutParams lp) {
        super.setContentView(viewRoot, lp);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        viewNotifier.notifyViewChanged(this);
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
    public void OnLeScanEvent(LeScan event) {
        super.OnLeScanEvent(event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent has its extras read again. Keys missing from the new intent keep
        // their earlier values.
        injectExtras();
    }

    @Subscribe
    @Override
    public void OnDeviceReadyEvent(SmartWatchReady event) {
        super.OnDeviceReadyEvent(event);
    }

    @Subscribe
    @Override
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        super.OnDeviceNotBondedEvent(event);
    }

    @Subscribe
    @Override
    public void OnDescriptorWriteError(DescriptorWriteError event) {
        super.OnDescriptorWriteError(event);
    }

    @Subscribe
    @Override
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        super.OnNotSupportedDeviceEvent(event);
    }

    @Subscribe
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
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
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. If a view has a different type from the field it goes into, the failure
        // shows as a ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The layout must contain lv_devices and tv_empty, because setupToolbar uses both. A
        // missing id leaves its field null.
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.emptyView = ((TextView) finder.internalFindViewById(R.id.tv_empty));
        this.devicesList = ((ListView) finder.internalFindViewById(R.id.lv_devices));
        // Runs after the views are bound, so the adapter, empty view and scan start all see real
        // views.
        setupToolbar();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SmartWatchDevicesActivity_.IntentBuilder>
    {

        /**
         * Launches through the support fragment first, then the platform fragment, then an
         * Activity context. Any other context falls back to plain startActivity, so no result
         * comes back and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SmartWatchDevicesActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            // The fragment has to be attached, because getActivity supplies the context the intent
            // is built with.
            super((fragment.getActivity()), SmartWatchDevicesActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super((fragment.getActivity()), SmartWatchDevicesActivity_.class);
            this.fragment = fragment;
        }

    }

}
