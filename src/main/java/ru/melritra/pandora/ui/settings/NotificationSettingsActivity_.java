/*
 * Extends NotificationSettingsActivity to copy launch extras into selectedMenu, needExit and
 * deviceId, bind the toolbar and the list view from the layout, and run setupToolbar once both are
 * bound. onCreate makes its own notifier current while initState and super.onCreate run, restores
 * the previous one, and then sets the layout, which calls onViewChanged through the setContentView
 * overrides. refresh is redirected to the main thread, so calls from bus handlers and from
 * onResume both update the list there. IntentBuilder starts the screen from a support fragment, a
 * platform fragment or an Activity context.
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
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationSettingsActivity_
  extends NotificationSettingsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Keys loadExtras reads; the deviceId value must be stored as a Long.
   */
  public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Collects the listener registered during onCreate and calls onViewChanged after each content
   * view is set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static NotificationSettingsActivity_.IntentBuilder intentBuilder(Context context) {
    return new NotificationSettingsActivity_.IntentBuilder(context);
  }

  /**
   * Registers with the notifier current at call time, which onCreate has made the injector, and
   * loads extras before super.onCreate runs.
   */
  private void initState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    loadExtras();
  }

  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    // Each field is overwritten only when its key is present; without extras, all fields keep
    // their values.
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // A value of any type other than Long under this key throws ClassCastException.
        deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
      }
    }
  }

  @Override
  public<T extends View> T internalFindViewById(int resId) { return findViewById(resId); }

  @Override
  public void onViewChanged(HasViews finder) {

    toolbar = finder.internalFindViewById(R.id.toolbar);
    // The list is looked up by R.id.phone_layout; setupToolbar attaches the adapter to it, so it
    // must be bound before the call below.
    listView = finder.internalFindViewById(R.id.phone_layout);

    setupToolbar();
  }

  /**
   * super.onResume and super.onDevicesSettingsReceived call refresh virtually, so both land in
   * this override and share its thread handling.
   */
  @Override
  public void refresh() {
    // runs the list refresh on the UI thread
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // The qualified super call reaches the parent's list rebuild; a plain refresh() here would
        // call this override again and keep reposting.
        NotificationSettingsActivity_.super.refresh();
      }
    }, 0L);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is kept and restored after super.onCreate, so the injector is current
    // only while this activity registers.
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(injector);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBinder);
    // Sets the layout last; the override below then binds views and runs setupToolbar, creating
    // the adapter before onResume calls refresh.
    setContentView(R.layout.activity_notifications_menu);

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
   * Every overload notifies the injector after setting the layout, so views rebind whichever one
   * is used.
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
   * Reloads extras from the new intent; missing keys keep their old values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadExtras();
  }

  /**
   * The constructor chosen decides which component starts the activity for a result.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<NotificationSettingsActivity_.IntentBuilder>
  {
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, NotificationSettingsActivity_.class);
    }

    /**
     * Uses fragment.getActivity() as the context, so the fragment must be attached.
     */
    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), NotificationSettingsActivity_.class);
      supportFragment = fragment;
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), NotificationSettingsActivity_.class);
      this.fragment = fragment;
    }

      /**
       * Prefers the support fragment, then the platform fragment, then an Activity context; any
       * other context starts the intent without a request code, so no result comes back.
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
