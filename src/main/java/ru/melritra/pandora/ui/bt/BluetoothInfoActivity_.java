/*
 * Extends BluetoothInfoActivity to wire it into Android and the Otto event bus. Intent extras are
 * copied into the parent's fields, views are looked up into the parent's fields once a content
 * view is set, and each parent bus handler is re-marked with @Subscribe. onCreate installs this
 * activity's OnViewChangedNotifier while the parent's onCreate runs. Each setContentView overload
 * fires the notifier, and the notifier calls onViewChanged. IntentBuilder starts the activity from
 * a Context, a platform Fragment or a support Fragment.
 */
package ru.melritra.pandora.ui.bt;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.DeviceZoneView;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothInfoActivity_
    extends BluetoothInfoActivity
    implements OnViewChangedListener, HasViews
{

    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Holds the view-change listeners registered while it is the current notifier; this activity
     * registers itself in initialize.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Must run while injectionHelper is the current notifier, so that the static registration adds
     * this activity to injectionHelper and not to another activity's notifier.
     */
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sendZoneData();
    }

    /**
     * Copies each extra into its field only when the key is present, so a missing key or null
     * extras leaves the field at its previous value. The device id is read as a Serializable and
     * cast to Long, so a value of another type fails with ClassCastException.
     */
    private void sendZoneData() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(BleDisconnected b) {
        super.OnBleDisconnected(b);
    }

    @Override
    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse m) {
        super.OnMarkerTelemetryResponse(m);
    }

    @Override
    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse r) {
        super.OnRelayTelemetryResponse(r);
    }

    @Override
    @Subscribe
    public void OnSummaryTelemetryResponse(SummaryTelemetryResponse s) {
        super.OnSummaryTelemetryResponse(s);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // caller assigns the result.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id leaves the field null. setupToolbar runs only after the toolbar field is
        // assigned.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        zoneView = ((DeviceZoneView) finder.internalFindViewById(R.id.zone_view));
        pulsator = ((PulsatorLayout) finder.internalFindViewById(R.id.pulsator));
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the duration of initialize and the parent's
        // onCreate, then restores the previous one.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
        // The restored notifier does not matter here, because the setContentView overrides call
        // injectionHelper directly. So onViewChanged runs after this call and binds the views.
        setContentView(2131492899);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds this menu resource before the parent adds its own items.
        getMenuInflater().inflate(2131558403, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated d) {
        super.onDeviceServiceCreated(d);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed d) {
        super.onDeviceServiceDes(d);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent e) {
        super.onErrorEvent(e);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken e) {
        super.onErrorTokenEvent(e);
    }

    @Override
    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated l) {
        super.onLastStatusUpdated(l);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain n) {
        super.onNeedTryAgain(n);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the info item by calling refresh. Any other item goes to the parent.
        if (item.getItemId() == R.id.info) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved s) {
        super.onSettingsNotSaved(s);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved s) {
        super.onSettingsSaved(s);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views exist only after the parent inflates them, so notification must follow the super
        // call.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the replaced intent, so any key it carries overwrites the
        // stored value.
        sendZoneData();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a platform fragment, then an Activity context, so
            // the result returns to the one that started the activity. Any other Context is
            // started with plain startActivity, where requestCode is dropped and no result comes
            // back.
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
            super(context, BluetoothInfoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's host activity as the Context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), BluetoothInfoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BluetoothInfoActivity_.class);
            supportFragment = fragment;
        }

    }

}
