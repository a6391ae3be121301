/*
 * Extends HandsFreeSettingsActivity to fill its inherited fields. Launch extras are copied into
 * selectedMenu, needExit and deviceId, and layout views are looked up into the view fields, after
 * which click handlers are attached and setupToolbar runs. onCreate makes this activity's own
 * OnViewChangedNotifier current while initState and super.onCreate run, then restores the previous
 * one and sets the layout. Each setContentView overload then makes that notifier call
 * onViewChanged. Bus events reach the inherited handlers through @Subscribe methods that only
 * delegate, and IntentBuilder starts the screen from a support fragment, a platform fragment or an
 * Activity context.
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

public final class HandsFreeSettingsActivity_
  extends HandsFreeSettingsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra keys read by loadExtras; a launcher must put values under exactly these strings, and the
   * deviceId value must be stored as a Long.
   */
  public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Holds the listener registered during onCreate and calls its onViewChanged each time a content
   * view is set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static HandsFreeSettingsActivity_.IntentBuilder intentBuilder(Context context) {
    return new HandsFreeSettingsActivity_.IntentBuilder(context);
  }

  /**
   * Registers this activity with whichever notifier is current at call time, which onCreate has
   * just made the injector, then copies the extras so the fields are set before super.onCreate
   * runs.
   */
  private void initState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    loadExtras();
  }

  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    // Without extras nothing changes; with extras, each field is overwritten only when its key is
    // present, so absent keys keep the field's current value.
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // getSerializable returns a Serializable, so a value of any type other than Long under
        // this key throws ClassCastException here, while a stored null leaves deviceId null.
        deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
      }
    }
  }

  /**
   * Lookup used by onViewChanged; it returns null when the id is not in the current layout, and
   * the generic return type casts to the field's type at each assignment.
   */
  @Override
  public<T extends View> T internalFindViewById(int resId) { return findViewById(resId); }

  @Override
  public void onViewChanged(HasViews finder) {

    // Each field gets null when the layout lacks its id, which is why the listeners below are
    // guarded.
    toolbar = finder.internalFindViewById(R.id.toolbar);
    enableSecureSwitch = finder.internalFindViewById(R.id.enable_secure_switch);
    disableSecureSwitch = finder.internalFindViewById(R.id.disable_secure_switch);
    disableSoundSwitch = finder.internalFindViewById(R.id.disable_sound_switch);
    secureOpenDoorsSwitch = finder.internalFindViewById(R.id.secure_open_doors_switch);
    disarmWithoutTokenSwitch = finder.internalFindViewById(R.id.disarm_without_token_switch);
    tokenRssiValue = finder.internalFindViewById(R.id.token_rssi_value);
    tokenRssiBar = finder.internalFindViewById(R.id.token_rssi_bar);
    tokenHysteresisValue = finder.internalFindViewById(R.id.token_hysteresis_value);
    tokenHysteresisBar = finder.internalFindViewById(R.id.token_hysteresis_bar);
    phoneLikeTokenSwitch = finder.internalFindViewById(R.id.phone_like_token_switch);
    phoneRssiValue = finder.internalFindViewById(R.id.phone_rssi_value);
    phoneRssiBar = finder.internalFindViewById(R.id.phone_rssi_bar);
    phoneHysteresisValue = finder.internalFindViewById(R.id.phone_hysteresis_value);
    phoneHysteresisBar = finder.internalFindViewById(R.id.phone_hysteresis_bar);
    phoneLayout = finder.internalFindViewById(R.id.phone_layout);
    phoneWarning = finder.internalFindViewById(R.id.phone_warning);

    // The guards keep a missing view from throwing; each handler passes straight to an inherited
    // method.
    if (tokenRssiValue!= null) {
      tokenRssiValue.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { loadSettings(); } });
    }
    if (tokenHysteresisValue!= null) {
      tokenHysteresisValue.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { sendSettings(); } });
    }
    if (phoneRssiValue!= null) {
      phoneRssiValue.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { onSettingsTimeout(); } });
    }
    if (phoneHysteresisValue!= null) {
      phoneHysteresisValue.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { showPhoneHysteresisDialog(); } });
    }

    // Runs only after every view field above is assigned, so setupToolbar sees the bound toolbar
    // and switches.
    setupToolbar();
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current, kept so it can be put back; the
    // registration inside initState reaches the injector only because the injector is current at
    // that moment.
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(injector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restored right after super.onCreate, so the injector is current only during this activity's
    // own registration.
    OnViewChangedNotifier.replaceNotifier(previousBinder);
    // Goes through the setContentView override below, so onViewChanged binds the views at the end
    // of onCreate.
    setContentView(R.layout.activity_handsfree_settings);

  }

  
  @Subscribe
  public void onDeviceServiceCreated(DeviceServiceCreated paramDeviceServiceCreated)
    {
      super.onDeviceServiceCreated(paramDeviceServiceCreated);
    }

  
  @Subscribe
  public void onDeviceServiceDes(DeviceServiceDestroyed paramDeviceServiceDestroyed)
    {
      super.onDeviceServiceDes(paramDeviceServiceDestroyed);
    }

  
  @Subscribe
  public void onDevicesSettingsReceived(DevicesSettingsReceived paramDevicesSettingsReceived)
    {
      super.onDevicesSettingsReceived(paramDevicesSettingsReceived);
    }

  
  @Subscribe
  public void onErrorEvent(ErrorEvent paramErrorEvent)
    {
      super.onErrorEvent(paramErrorEvent);
    }

  
  @Subscribe
  public void onErrorTokenEvent(ErrorToken paramErrorToken)
    {
      super.onErrorTokenEvent(paramErrorToken);
    }

  
  @Subscribe
  public void onNeedTryAgain(NeedTryAgain paramNeedTryAgain)
    {
      super.onNeedTryAgain(paramNeedTryAgain);
    }

  
  @Subscribe
  public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse paramPCBaseReadySaveSettingsResponse)
    {
      super.onPCBaseReadySaveSettingsResponse(paramPCBaseReadySaveSettingsResponse);
    }

  
  @Subscribe
  public void onSettingsNotSaved(SettingsNotSaved paramSettingsNotSaved)
    {
      super.onSettingsNotSaved(paramSettingsNotSaved);
    }

  
  @Subscribe
  public void onSettingsSaved(SettingsSaved paramSettingsSaved)
    {
      super.onSettingsSaved(paramSettingsSaved);
    }

  /**
   * All three overloads notify the injector after the layout is set, so views are bound again
   * whichever overload is used.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged((HasViews) this);
  }

  /**
   * Reloads extras from the new intent; keys it lacks leave their fields as they were.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  /**
   * Holds the target class; the constructor used decides which component starts the activity in
   * startForResult.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<HandsFreeSettingsActivity_.IntentBuilder>
  {
    /**
     * At most one of these is set, by the fragment constructors; both stay null for the Context
     * constructor.
     */
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, HandsFreeSettingsActivity_.class);
    }

    /**
     * Takes its context from fragment.getActivity(), so the fragment must be attached when the
     * builder is created.
     */
    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), HandsFreeSettingsActivity_.class);
      supportFragment = fragment;
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), HandsFreeSettingsActivity_.class);
      this.fragment = fragment;
    }

      /**
       * Tries the support fragment, then the platform fragment, then an Activity context, so the
       * result returns to the component that built the intent.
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
              // A context that is not an Activity cannot receive a result, so the intent is
              // started without the request code.
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }

}
