package ru.melritra.pandora.ui.settings;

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
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import unnamed.ali;
import unnamed.aze;
import unnamed.azf;
import unnamed.azj;
import unnamed.azk;
import unnamed.azl;

/**
 * Binds listView and toolbar and reads intent extras for NotificationSettingsActivity.
 */
public final class NotificationSettingsActivity_
  extends NotificationSettingsActivity
  implements azj, azk
{

  public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  private final azl injector = new azl();

  public static NotificationSettingsActivity_.IntentBuilder newIntentBuilder(Context context) {
    return new NotificationSettingsActivity_.IntentBuilder(context);
  }

  /**
   * Registers with azl, then reads extras. Both run before super.onCreate.
   */
  private void initState(Bundle savedInstanceState) {
    azl.a((azk) this);
    loadExtras();
  }

  /**
   * Same extras handling as the other settings screens. Absent keys keep their defaults.
   */
  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // Throws ClassCastException if the value is not a Long.
        timestamp = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
      }
    }
  }

  @Override
  public<T extends View> T a(int resId) { return findViewById(resId); }

  @Override
  public void a(azj finder) {

    toolbar = finder.a(R.id.toolbar);
    // The list is bound from the phone_layout id. That view must be a ListView, or the assignment
    // fails.
    listView = finder.a(R.id.phone_layout);

    // setupToolbar creates the adapter, so it must run after listView is assigned.
    setupToolbar();
  }

  @Override
  public void refresh() {
    // runs the list refresh on the UI thread
    aze.a("", new Runnable() {
      @Override
      public void run() {
        // The qualified super call reaches the parent's refresh. A plain refresh() here would post
        // itself again without end.
        NotificationSettingsActivity_.super.refresh();
      }
    }, 0L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Saves the current binder and puts it back once super.onCreate returns.
    azl previousBinder = azl.a(injector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    azl.a(previousBinder);
    // The setContentView override binds the views and calls setupToolbar.
    setContentView(R.layout.activity_notifications_menu);

  }

  
  @ali
  public void onDeviceServiceCreated(DeviceServiceCreated paramDeviceServiceCreated)
    {
      super.onDeviceServiceCreated(paramDeviceServiceCreated);
    }

  
  @ali
  public void onDeviceServiceDes(DeviceServiceDestroyed paramDeviceServiceDestroyed)
    {
      super.onDeviceServiceDes(paramDeviceServiceDestroyed);
    }

  
  /**
   * Delegates to the parent, which calls refresh; that in turn posts to the UI thread.
   */
  @ali
  public void onDevicesSettingsReceived(DevicesSettingsReceived paramDevicesSettingsReceived)
    {
      super.onDevicesSettingsReceived(paramDevicesSettingsReceived);
    }

  
  @ali
  public void onErrorEvent(ErrorEvent paramErrorEvent)
    {
      super.onErrorEvent(paramErrorEvent);
    }

  
  @ali
  public void onErrorTokenEvent(ErrorToken paramErrorToken)
    {
      super.onErrorTokenEvent(paramErrorToken);
    }

  
  @ali
  public void onNeedTryAgain(NeedTryAgain paramNeedTryAgain)
    {
      super.onNeedTryAgain(paramNeedTryAgain);
    }

  
  @ali
  public void onSettingsNotSaved(SettingsNotSaved paramSettingsNotSaved)
    {
      super.onSettingsNotSaved(paramSettingsNotSaved);
    }

  
  @ali
  public void onSettingsSaved(SettingsSaved paramSettingsSaved)
    {
      super.onSettingsSaved(paramSettingsSaved);
    }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binds the views after every layout change.
    injector.a((azj) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.a((azj) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.a((azj) this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Values from the new intent replace earlier ones only for keys that are present.
    loadExtras();
  }

  public static class IntentBuilder
    extends azf<NotificationSettingsActivity_.IntentBuilder>
  {
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, NotificationSettingsActivity_.class);
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), NotificationSettingsActivity_.class);
      supportFragment = fragment;
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), NotificationSettingsActivity_.class);
      this.fragment = fragment;
    }

  }

}
