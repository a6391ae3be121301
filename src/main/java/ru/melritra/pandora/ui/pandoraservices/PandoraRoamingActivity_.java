/*
 * Binds the roaming screen's views and intent extras for the activity above, and exposes a builder
 * for starting it. onCreate makes its own OnViewChangedNotifier current while the parent
 * initializes, so the registration made in inject lands on it; it then restores the previous
 * notifier and applies the layout. Every setContentView variant notifies that binder, which calls
 * onViewChanged to look up the views, attach the buy click to refresh and run setupToolbar. The
 * event handlers are redeclared only to carry @Subscribe on this class.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;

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

public final class PandoraRoamingActivity_ extends PandoraRoamingActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Extra keys read by injectExtras; callers must put their values under these exact strings.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Notifier owned by this activity; it reaches onViewChanged only after inject has registered
   * this activity on it.
   */
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  public static Builder intent(Fragment supportFragment) {
    return new Builder(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // this activity's binder is active while the parent initializes, then the previous one is put back
    OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(binder);
    // inject runs while binder is the current notifier, so the static registration targets binder
    // and not the notifier restored afterwards.
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    // Applying the layout here triggers onViewChanged and thus setupToolbar, after the base
    // onCreate has set bundle and dateFormat.
    this.setContentView(2131492930);
  }

  @Override
  public void setContentView(final int layoutResID) {
    super.setContentView(layoutResID);
    binder.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; the explicit casts in onViewChanged are where a mismatched view type
    // would fail.
    return (T) findViewById(id);
  }

  private void inject(Bundle savedInstanceState) {

    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras();
  }

  private void injectExtras() {
    // Only keys present in the extras overwrite their fields, so an absent key keeps the earlier
    // value; the device id is read through getSerializable as a Long.
    final Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey(SELECTED_MENU_EXTRA))
        selectedMenu = (extras.getInt(SELECTED_MENU_EXTRA));
      if (extras.containsKey(NEED_EXIT_EXTRA))
        needExit = (extras.getBoolean(NEED_EXIT_EXTRA));
      if (extras.containsKey(DEVICE_ID_EXTRA))
        deviceId = ((Long) extras.getSerializable(DEVICE_ID_EXTRA));
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading the extras keeps the fields in step with a replaced intent.
    injectExtras();
  }

  @Override
  public void setContentView(final View view) {
    super.setContentView(view);
    binder.notifyViewChanged(this);
  }

  @Override
  public void setContentView(final View view, final ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    binder.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A lookup returns null if the layout lacks that id; only the buy button is checked before
    // use.
    toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
    summaryLayout = ((ConstraintLayout) finder.internalFindViewById(R.id.current));
    activeLayout = ((LinearLayout) finder.internalFindViewById(R.id.active));
    priceText = ((TextView) finder.internalFindViewById(R.id.price_text));
    periodText = ((TextView) finder.internalFindViewById(R.id.period));
    periodEndText = ((TextView) finder.internalFindViewById(R.id.period_end_time));
    startDateText = ((TextView) finder.internalFindViewById(R.id.start_date));
    endDateText = ((TextView) finder.internalFindViewById(R.id.end_date));
    statusText = ((TextView) finder.internalFindViewById(R.id.status));
    buyButton = ((TextView) finder.internalFindViewById(R.id.add));
    if (buyButton != null) {
      // A tap on the buy button starts the purchase in refresh.
      buyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          refresh();
        }
      });
    }
    // setupToolbar runs last so that it sees every bound view; it runs again on each later
    // setContentView call.
    setupToolbar();
  }

  /**
   * Fluent builder for an intent that opens this activity from a context or from either kind of
   * fragment.
   */
  public static class Builder extends ActivityIntentBuilder<Builder> {

    private android.app.Fragment fragment;
    private Fragment supportFragment;

    public Builder(Context context) {
      super(context, PandoraRoamingActivity_.class);
    }

    public Builder(android.app.Fragment fragment) {
      super(fragment.getActivity(), PandoraRoamingActivity_.class);
      this.fragment = fragment;
    }

    public Builder(Fragment fragment) {
      super(fragment.getActivity(), PandoraRoamingActivity_.class);
      this.supportFragment = fragment;
    }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
          // The starter is chosen in order: support fragment, then platform fragment, then an
          // Activity context; any other context starts the activity without a result, so
          // requestCode is dropped.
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

  @Override
  @Subscribe
  public void onDeviceServiceCreated(DeviceServiceCreated params) {
    super.onDeviceServiceCreated(params);
  }

  @Override
  @Subscribe
  public void onDeviceServiceDes(DeviceServiceDestroyed params) {
    super.onDeviceServiceDes(params);
  }

  @Override
  @Subscribe
  public void onErrorEvent(ErrorEvent params) {
    super.onErrorEvent(params);
  }

  @Override
  @Subscribe
  public void onErrorTokenEvent(ErrorToken params) {
    super.onErrorTokenEvent(params);
  }

  @Override
  @Subscribe
  public void onNeedTryAgain(NeedTryAgain params) {
    super.onNeedTryAgain(params);
  }

  @Override
  @Subscribe
  public void onSettingsNotSaved(SettingsNotSaved params) {
    super.onSettingsNotSaved(params);
  }

  @Override
  @Subscribe
  public void onSettingsSaved(SettingsSaved params) {
    super.onSettingsSaved(params);
  }
}
