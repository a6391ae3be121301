/*
 * The launched form of MainActivity: it copies launch extras into inherited fields, binds the
 * toolbar, navigation view and drawer whenever a content view is set, and then calls setupToolbar.
 * In onCreate, extras are read and the view listener registered before super.onCreate, and the
 * layout is set after it. So setupToolbar already sees the device id and selected menu. Event
 * handlers are re-declared with @Subscribe and forward to the parent. A nested builder creates
 * launch intents and starts them from a fragment, activity or plain context.
 */
package ru.melritra.pandora.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;

import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class MainActivity_
    extends MainActivity
    implements HasViews , OnViewChangedListener {

    /**
     * Extra keys read by injectExtras; the need-exit key equals the literal MainActivity passes to
     * the device chooser.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    /**
     * Holds the listener registered during onCreate and notifies it each time a content view is
     * set.
     */
    private final OnViewChangedNotifier viewFinderHelper = new OnViewChangedNotifier();

    public static MainActivity_.MainActivityIntentBuilder newIntentBuilder(Context context) {
        return new MainActivity_.MainActivityIntentBuilder(context);
    }

    /**
     * Registers with whatever notifier is current, which onCreate has just swapped to
     * viewFinderHelper.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Only keys present in the bundle overwrite fields; absent keys, or no extras at all, leave
     * earlier values. For example, an intent carrying only SELECTED_MENU_EXTRA = 1 changes
     * selectedMenu and keeps the old deviceId.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The device id travels as a Serializable Long, not a primitive long extra.
                this.deviceId = ((Long)extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        super.OnBleDisconnected(event);
    }

    @Override
    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        super.OnBluetoothControlServiceCreated(event);
    }

    @Override
    @Subscribe
    public void OnGetManufactureDataResponse(ManufactureDataResponse event) {
        super.OnGetManufactureDataResponse(event);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Runs after every setContentView, so views are re-bound and setupToolbar runs again each
     * time.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.navigationView = ((NavigationView) finder.internalFindViewById(R.id.navigation_view));
        this.drawerLayout = ((DrawerLayout) finder.internalFindViewById(R.id.drawer_layout));
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration in initFromBundle land in this activity's helper; the
        // previous notifier is restored after super.onCreate so other screens are unaffected.
        OnViewChangedNotifier previousViewFinder = OnViewChangedNotifier.replaceNotifier(viewFinderHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewFinder);
        // Setting the layout triggers notifyViewChanged, then onViewChanged, then setupToolbar.
        setContentView(R.layout.activity_main);
    }

    @Override
    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        super.onDeviceModeChanged(event);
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so binding follows whichever form is used.
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here is what lets MainActivity.onNewIntent use the new intent's device
        // and menu.
        injectExtras();
    }

    /**
     * Builds the intent for this activity and remembers a platform or support fragment so results
     * can go back to it.
     */
    public static class MainActivityIntentBuilder
        extends ActivityIntentBuilder<MainActivity_.MainActivityIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainActivityIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        public MainActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }

        public MainActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MainActivity_.class);
            this.supportFragment = supportFragment;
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
                // A non-Activity context cannot receive a result, so the request code is dropped
                // and the activity is only started.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
