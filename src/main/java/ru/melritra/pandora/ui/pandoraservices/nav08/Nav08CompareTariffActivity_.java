/*
 * Wires intent extras and views into the fields inherited from Nav08CompareTariffActivity.
 * onCreate makes its own notifier current, registers this object and copies the extras before
 * super.onCreate, restores the previous notifier, and then sets the layout. Each setContentView
 * override fires onViewChanged, which binds the toolbar and the tariff list and then calls
 * setupToolbar, so the list is built only after it is bound. The event handlers re-declare the
 * parent's handlers with @Subscribe on this class and pass each event to the parent. IntentBuilder
 * starts this screen from a context, a platform fragment or a support fragment.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Nav08CompareTariffActivity_ extends Nav08CompareTariffActivity
    implements HasViews, OnViewChangedListener {

  /**
   * refresh copies a value only when its key is present; a missing key leaves the inherited field
   * as it was.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Receives the registration made in prepareInjection and is notified whenever content is set.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Takes the support-library Fragment imported above; the other constructors are reached through
   * new IntentBuilder.
   */
  public static IntentBuilder intent(Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  /**
   * The listener is registered with the notifier that onCreate made current just before this call;
   * the saved state is not read.
   */
  private void prepareInjection(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Despite its name, refresh only copies intent extras into fields here.
    refresh();
  }

  private void refresh() {
    // getExtras() is null for an intent without extras, and then no field changes.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = (((int) extras_.getInt(SELECTED_MENU_EXTRA)));
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (((boolean) extras_.getBoolean(NEED_EXIT_EXTRA)));
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // Read as Serializable and cast to Long; a present key with a null value sets deviceId to
        // null, and a value of another type throws ClassCastException.
        deviceId = (((Long) extras_.getSerializable(DEVICE_ID_EXTRA)));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The unchecked cast lets callers pick the view type; a mismatch fails where the view is used.
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
    // setupToolbar in the parent calls methods on tariffList, so this lookup must succeed before
    // the call below.
    tariffList = ((RecyclerView) finder.internalFindViewById(2131296985));
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Extras are read before super.onCreate, so the parent's onCreate already has selectedMenu,
    // needExit and deviceId.
    OnViewChangedNotifier previousInjector_ = OnViewChangedNotifier.replaceNotifier(viewInjector);
    prepareInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous notifier is restored before the layout is set; setting the layout then notifies
    // viewInjector directly.
    OnViewChangedNotifier.replaceNotifier(previousInjector_);
    // Goes through the override below, which runs onViewChanged and therefore setupToolbar.
    setContentView(2131492933);
  }

  /**
   * Every handler in this group only forwards its event to the parent.
   */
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
  public void onSettingsNotSaved(SettingsNotSaved event) {
    super.onSettingsNotSaved(event);
  }

  @Subscribe
  @Override
  public void onSettingsSaved(SettingsSaved event) {
    super.onSettingsSaved(event);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifying after super.setContentView ensures the views exist when onViewChanged looks them
    // up; all three overloads keep this order.
    super.setContentView(layoutResID);
    viewInjector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent replaces the extras; keys it lacks keep their earlier field values.
    refresh();
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<Nav08CompareTariffActivity_.IntentBuilder> {

    private android.app.Fragment fragment;
    /**
     * Only one fragment field is set, by whichever constructor is used; the Context constructor
     * leaves both null.
     */
    private Fragment supportFragment;

    public IntentBuilder(android.app.Fragment fragment) {
      // The fragment's activity becomes the context, which is null for a fragment that is not
      // attached.
      super(fragment.getActivity(), Nav08CompareTariffActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(Context context) {
      super(context, Nav08CompareTariffActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), Nav08CompareTariffActivity_.class);
      supportFragment = fragment;
    }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
          // The support fragment takes precedence, then the platform fragment, then an Activity
          // context.
          if (supportFragment != null) {
              supportFragment.startActivityForResult(intent, requestCode);
          } else if (fragment != null) {
              fragment.startActivityForResult(intent, requestCode);
          } else if (context instanceof Activity) {
              ((Activity) context).startActivityForResult(intent, requestCode);
          } else {
              // With a non-Activity context no result can be returned, so the activity is started
              // plainly and requestCode is ignored.
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }

}
