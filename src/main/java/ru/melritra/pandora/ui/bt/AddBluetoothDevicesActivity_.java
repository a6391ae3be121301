/*
 * Subclass that wires the activity to its layout and intent through the AndroidAnnotations API. In
 * onCreate it installs its own view notifier, reads the intent extras and runs the parent's
 * onCreate, then restores the previous notifier and sets the layout. Setting content notifies this
 * class, which finds the four views and calls setupToolbar. Every bus handler is declared again
 * here with @Subscribe and only forwards to the parent. IntentBuilder starts the activity from a
 * context or a fragment.
 */
package ru.melritra.pandora.ui.bt;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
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

@SuppressLint("Registered")
public final class AddBluetoothDevicesActivity_ extends AddBluetoothDevicesActivity implements HasViews, OnViewChangedListener {


  /**
   * Keys that injectExtras reads. Callers must use the same constants when they fill the intent.
   */
  public static final String ADD_BLUETOOTH_FROM_LIST_EXTRA = "ru.melritra.toyotares.ADD_BT_FROM_LIST_DEVICE_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
  /**
   * Notifier that onCreate makes current, so view binding reports to this activity. Every
   * setContentView override calls it.
   */
  private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

  public static AddBluetoothDevicesActivity_.IntentBuilder createBuilder(Context context) {
    return new AddBluetoothDevicesActivity_.IntentBuilder(context);
  }

  /**
   * Registers this activity with whichever notifier is current. That is the delegate, because
   * onCreate swapped it in just before this call.
   */
  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras();
  }

  /**
   * Each field is overwritten only when its key is present, so a missing key keeps the previous
   * value, and a null extras bundle changes nothing. The device id is read back as a Serializable
   * and cast to Long.
   */
  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = (int) extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (boolean) extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
      if (extras_.containsKey(ADD_BLUETOOTH_FROM_LIST_EXTRA)) {
        fromDeviceList = (boolean) extras_.getBoolean(ADD_BLUETOOTH_FROM_LIST_EXTRA);
      }
    }
  }

  @Override
  @Subscribe
  public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
    super.OnBluetoothControlServiceCreated(event);
  }

  @Override
  @Subscribe
  public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
    super.OnDeviceNotBondedEvent(event);
  }

  @Override
  @Subscribe
  public void OnLeScanEvent(LeScan event) {
    super.OnLeScanEvent(event);
  }

  @Override
  @Subscribe
  public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
    super.OnNotSupportedDeviceEvent(event);
  }

  @Override
  @Subscribe
  public void OnOnBleReady(BleReady event) {
    super.OnOnBleReady(event);
  }

  /**
   * Unchecked cast: a view of the wrong type fails with a ClassCastException at the cast in
   * onViewChanged, not here.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T)findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    this.emptyView = (TextView) finder.internalFindViewById(R.id.empty_list_text_view);
    this.deviceList = (ListView) finder.internalFindViewById(R.id.device_list);
    this.refreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(R.id.pull_refresh);
    // Runs only after all four view fields are assigned, because setupToolbar uses the list, the
    // empty text and the refresh layout.
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // this activity's binder is active while the base class is created, then the previous one is restored
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(delegate);
    // Extras are injected before the parent's onCreate, so fields such as fromDeviceList already
    // hold their intent values when it runs.
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBinder);
    // Set after the parent's onCreate, so the adapter exists when the resulting onViewChanged
    // reaches setupToolbar.
    setContentView(R.layout.activity_add_bluetooth_devices);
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

  /**
   * Each setContentView variant calls the delegate, so views are bound again whenever the content
   * changes.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    delegate.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    delegate.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    delegate.notifyViewChanged((HasViews) this);
  }

  /**
   * Extras are re-read when the intent is replaced, updating the fields taken from it.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras();
  }

  /**
   * Builds the intent for this activity. The extras keys above set its parameters.
   */
  public static class IntentBuilder extends ActivityIntentBuilder<AddBluetoothDevicesActivity_.IntentBuilder> {

        /**
         * Starts for a result from the support fragment if one was given, otherwise from the
         * platform fragment, otherwise from an Activity context. Any other context gets a plain
         * start with no result.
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

    /**
     * Both fragments stay null for the context constructor. Each fragment constructor sets only
     * its own field.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    /**
     * Uses the fragment's activity as the context for the intent.
     */
    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), AddBluetoothDevicesActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(Context context) {
      super(context, AddBluetoothDevicesActivity_.class);
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), AddBluetoothDevicesActivity_.class);
      this.supportFragment = supportFragment;
    }

  }

}
