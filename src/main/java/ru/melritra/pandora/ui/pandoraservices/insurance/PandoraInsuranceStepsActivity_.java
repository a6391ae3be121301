/*
 * Wires intent extras, views and click handlers into the fields inherited from
 * PandoraInsuranceStepsActivity. onCreate swaps in its own notifier, registers this object and
 * copies the extras before super.onCreate, restores the previous notifier, and then sets the
 * layout. Setting the layout fires onViewChanged, which binds the toolbar, two buttons and a
 * region label, hooks their clicks to refresh, chooseNoAndContinue and showRegionDialog, and
 * finally calls setupToolbar. The event handlers re-declare the parent's handlers with @Subscribe
 * on this class and hand each event straight to the parent. IntentBuilder starts this screen from
 * a context, a platform fragment or a support fragment.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public final class PandoraInsuranceStepsActivity_ extends PandoraInsuranceStepsActivity
    implements HasViews, OnViewChangedListener {

  /**
   * readExtras copies a value only when its key is present, so an absent key leaves the inherited
   * field at whatever value it already holds.
   */
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Collects the listener registered in prepareInjection while it is the current notifier, and is
   * fired by every setContentView override below.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  /**
   * Registration goes to whichever notifier is current, and onCreate makes viewInjector current
   * just before this call; the saved state is not read here.
   */
  private void prepareInjection(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    readExtras();
  }

  private void readExtras() {
    // getExtras() returns null for an intent with no extras at all, which the check below turns
    // into a no-op.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = (((int) extras_.getInt(SELECTED_MENU_EXTRA)));
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (((boolean) extras_.getBoolean(NEED_EXIT_EXTRA)));
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        // The value is fetched as Serializable and cast to Long, so a present key holding null
        // gives a null deviceId, and a value of another type throws ClassCastException.
        deviceId = (((Long) extras_.getSerializable(DEVICE_ID_EXTRA)));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so asking for the wrong view type fails only where the caller uses
    // the result.
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A view missing from the layout comes back null; each click listener below is attached only
    // when its view exists.
    toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
    primaryButton = ((TextView) finder.internalFindViewById(2131296807));
    secondaryButton = ((TextView) finder.internalFindViewById(2131296699));
    regionLabel = ((TextView) finder.internalFindViewById(2131296487));
    if (primaryButton!= null) {
      primaryButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PandoraInsuranceStepsActivity_.this.refresh();
        }

      });
    }
    if (secondaryButton!= null) {
      secondaryButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PandoraInsuranceStepsActivity_.this.chooseNoAndContinue();
        }

      });
    }
    if (regionLabel!= null) {
      regionLabel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          PandoraInsuranceStepsActivity_.this.showRegionDialog();
        }

      });
    }
    // Runs after all four fields are assigned, so the parent's setupToolbar sees the bound views.
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The extras are copied before super.onCreate, so the parent's onCreate already sees
    // selectedMenu, needExit and deviceId.
    OnViewChangedNotifier previousInjector_ = OnViewChangedNotifier.replaceNotifier(viewInjector);
    prepareInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier means later registrations by other objects do not land in
    // viewInjector.
    OnViewChangedNotifier.replaceNotifier(previousInjector_);
    // Goes through the override below, which triggers onViewChanged once the layout's views exist.
    setContentView(2131492925);
  }

  /**
   * Each handler only forwards its event to the parent's implementation.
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
    // The notification comes after super.setContentView, so the lookups in onViewChanged find the
    // new views; the other two overloads follow the same order.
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
    // Re-reads the extras from the new intent; a key that the new intent lacks keeps the value
    // from the previous one.
    readExtras();
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<PandoraInsuranceStepsActivity_.IntentBuilder> {

    /**
     * At most one of the two fragment fields is set, depending on which constructor was used; both
     * stay null for the Context constructor.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(android.app.Fragment fragment) {
      // The fragment's activity becomes the builder's context, so a fragment that is not attached
      // gives a null context.
      super(fragment.getActivity(), PandoraInsuranceStepsActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(Context context) {
      super(context, PandoraInsuranceStepsActivity_.class);
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), PandoraInsuranceStepsActivity_.class);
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
              // A plain context cannot receive results, so it falls back to startActivity and
              // requestCode is dropped.
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }

}
