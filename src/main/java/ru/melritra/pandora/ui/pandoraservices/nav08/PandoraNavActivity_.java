/*
 * Wires intent extras, views and one click handler into the fields inherited from
 * PandoraNavActivity. onCreate makes its own notifier current, registers this object and copies
 * the extras before super.onCreate, restores the previous notifier, and then sets the layout. Each
 * setContentView override fires onViewChanged, which binds the toolbar and five text views, makes
 * one more view call refresh on click, and then calls setupToolbar, which fills those views from
 * the bundle. The event handlers re-declare the parent's handlers with @Subscribe on this class
 * and pass each event to the parent. IntentBuilder starts this screen from a context, a platform
 * fragment or a support fragment.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public final class PandoraNavActivity_ extends PandoraNavActivity
    implements HasViews, OnViewChangedListener {

  /**
   * readExtras copies a value only when its key is present, so absent keys leave the inherited
   * fields as they were.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Holds the registration made in prepareInjection and is fired by every setContentView override.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Builds from a support-library Fragment; other sources use the IntentBuilder constructors
   * directly.
   */
  public static IntentBuilder intent(Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  /**
   * The listener joins the notifier that onCreate made current just before this call; the saved
   * state is unused.
   */
  private void prepareInjection(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    readExtras();
  }

  private void readExtras() {
    // getExtras() is null for an intent with no extras, and then nothing is copied.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = (((int) extras_.getInt(SELECTED_MENU_EXTRA)));
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (((boolean) extras_.getBoolean(NEED_EXIT_EXTRA)));
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // Fetched as Serializable and cast to Long; a null value gives a null deviceId, and
        // another type throws ClassCastException.
        deviceId = (((Long) extras_.getSerializable(DEVICE_ID_EXTRA)));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // An unchecked cast to the caller's type; a mismatch surfaces only where the view is used.
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
    daysLeftView = ((TextView) finder.internalFindViewById(2131296824));
    smsLeftView = ((TextView) finder.internalFindViewById(2131296964));
    statusRowOne = ((TextView) finder.internalFindViewById(2131296825));
    statusRowTwo = ((TextView) finder.internalFindViewById(2131296965));
    // The parent's setupToolbar calls methods on all five text views, so each lookup must succeed
    // before setupToolbar runs below.
    statusView = ((TextView) finder.internalFindViewById(2131296997));
    {
      // The view is kept local because only its click is needed; a layout without it simply gets
      // no handler.
      View view = finder.internalFindViewById(2131297011);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            PandoraNavActivity_.this.refresh();
          }

        });
      }
    }
    // Runs last, after every field is bound, so the parent's setupToolbar can fill the views from
    // the bundle.
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Extras are copied before super.onCreate, so the parent's onCreate sees selectedMenu,
    // needExit and deviceId.
    OnViewChangedNotifier previousInjector_ = OnViewChangedNotifier.replaceNotifier(viewInjector);
    prepareInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous notifier is restored before the layout is set; the setContentView overrides
    // notify viewInjector directly.
    OnViewChangedNotifier.replaceNotifier(previousInjector_);
    // Goes through the override below, which triggers onViewChanged and so the toolbar and view
    // setup.
    setContentView(2131492928);
  }

  /**
   * Each of these handlers simply delegates its event to the parent.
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
    // Views are looked up only after super.setContentView has inflated them; the same order holds
    // in all three overloads.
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
    // Extras from the new intent overwrite fields only for keys it contains.
    readExtras();
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<PandoraNavActivity_.IntentBuilder> {

    private android.app.Fragment fragment;
    /**
     * Which fragment field is set depends on the constructor; the Context constructor sets
     * neither.
     */
    private Fragment supportFragment;

    public IntentBuilder(android.app.Fragment fragment) {
      // The fragment's activity serves as the context, which is null for a fragment that is not
      // attached.
      super(fragment.getActivity(), PandoraNavActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(Context context) {
      super(context, PandoraNavActivity_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), PandoraNavActivity_.class);
      supportFragment = fragment;
    }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
          // The support fragment is tried first, then the platform fragment, then an Activity
          // context.
          if (supportFragment != null) {
              supportFragment.startActivityForResult(intent, requestCode);
          } else if (fragment != null) {
              fragment.startActivityForResult(intent, requestCode);
          } else if (context instanceof Activity) {
              ((Activity) context).startActivityForResult(intent, requestCode);
          } else {
              // A plain context cannot return a result, so the activity is started without
              // requestCode.
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }

}
