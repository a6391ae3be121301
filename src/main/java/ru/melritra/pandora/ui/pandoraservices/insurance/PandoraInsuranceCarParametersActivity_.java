/*
 * Generated subclass that finishes the form screen's setup. onCreate installs its own view
 * notifier, reads the intent extras, runs the base onCreate and then inflates the layout.
 * Inflating triggers onViewChanged, which binds every view field, wires clicks to the base actions
 * and calls setupToolbar. It also reroutes processPhotos to a background executor and
 * openDriversScreen to the UI thread, and re-reads the extras whenever setIntent replaces the
 * intent.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraInsuranceCarParametersActivity_
    extends PandoraInsuranceCarParametersActivity implements HasViews, OnViewChangedListener {
  /**
   * The three keys are read by readIntentExtras and shared by this builder's callers.
   */
  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * Collects the listeners registered during onCreate and notifies them each time a content view
   * is set.
   */
  private final OnViewChangedNotifier injectionHelper;

  public PandoraInsuranceCarParametersActivity_() {
    injectionHelper = new OnViewChangedNotifier();
  }

  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  private void initInjection(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, which is injectionHelper because onCreate
    // swapped it in first.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

    readIntentExtras();
  }

  private void readIntentExtras() {
    // Null extras skip everything. Only keys that are present overwrite the inherited fields;
    // absent ones keep their values. The device id is read as a Serializable and cast to Long.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        deviceId = (java.lang.Long) extras_.getSerializable(DEVICE_ID_EXTRA);
      }
    }
  }

  @Override
  @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of another type fails with ClassCastException where the caller
    // assigns it.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    regionView = (TextView) finder.internalFindViewById(R.id.region);
    frequencyView = (TextView) finder.internalFindViewById(R.id.frequency);
    countryView = (TextView) finder.internalFindViewById(R.id.country);
    firstToggleGroup = (RadioGroup) finder.internalFindViewById(R.id.firstToggleGroup);
    mileageEdit = (EditText) finder.internalFindViewById(R.id.mileage);
    priceEdit = (EditText) finder.internalFindViewById(R.id.price);
    franchiseGroup = (RadioGroup) finder.internalFindViewById(R.id.franchiseGroup);
    franchiseEdit = (EditText) finder.internalFindViewById(R.id.franchise);
    franchiseLayout = (LinearLayout) finder.internalFindViewById(R.id.franchiseLayout);
    secondToggleGroup = (RadioGroup) finder.internalFindViewById(R.id.secondToggleGroup);
    thirdToggleGroup = (RadioGroup) finder.internalFindViewById(R.id.thirdToggleGroup);
    fourthToggleGroup = (RadioGroup) finder.internalFindViewById(R.id.fourthToggleGroup);
    firstPhotoView = (ImageView) finder.internalFindViewById(R.id.firstPhotoView);
    secondPhotoView = (ImageView) finder.internalFindViewById(R.id.secondPhotoView);
    View view1 = finder.internalFindViewById(R.id.regionButton);
    View view2 = finder.internalFindViewById(R.id.frequencyButton);
    View view3 = finder.internalFindViewById(R.id.countryButton);
    View view4 = finder.internalFindViewById(R.id.submitButton);

    if (secondPhotoView != null) {
      secondPhotoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping the second photo view runs refresh, and tapping the first runs pickFirstPhoto.
          PandoraInsuranceCarParametersActivity_.this.refresh();
        }
      });
    }
    if (firstPhotoView != null) {
      firstPhotoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PandoraInsuranceCarParametersActivity_.this.pickFirstPhoto();
        }
      });
    }
    if (view1 != null) {
      view1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PandoraInsuranceCarParametersActivity_.this.showRegionDialog();
        }
      });
    }
    if (view2 != null) {
      view2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PandoraInsuranceCarParametersActivity_.this.showFrequencyDialog();
        }
      });
    }
    if (view3 != null) {
      view3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PandoraInsuranceCarParametersActivity_.this.showCountryDialog();
        }
      });
    }
    if (view4 != null) {
      view4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PandoraInsuranceCarParametersActivity_.this.submitForm();
        }
      });
    }
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap is made so that registration goes to injectionHelper. The previous notifier is
    // restored after super.onCreate, and setContentView comes last, so views do not exist yet
    // while the base onCreate runs.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);

    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    setContentView(R.layout.a_pandora_insurance_car);
  }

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
  protected void processPhotos() {
    // Runs the base compression on a background thread, with an empty id, zero delay and an empty
    // serial. The base already catches Exception, so only other Throwables reach the default
    // uncaught-exception handler here.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          PandoraInsuranceCarParametersActivity_.super.processPhotos();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void openDriversScreen() {
    // processPhotos calls this from the background thread, so hiding the dialog and starting the
    // activity are posted to the UI thread with no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        PandoraInsuranceCarParametersActivity_.super.openDriversScreen();
      }
    }, 0L);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Every setContentView variant notifies the listeners afterwards, so each call rebinds the
    // views, re-attaches the clicks and reruns setupToolbar.
    super.setContentView(layoutResID);
    injectionHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Reapplies the extras from the new intent; keys it lacks keep their earlier values.
    readIntentExtras();
  }

  /**
   * Builds intents that target this generated class. The fragment constructors take their context
   * from fragment.getActivity().
   */
  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), PandoraInsuranceCarParametersActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(Context context) {
      super(context, PandoraInsuranceCarParametersActivity_.class);
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), PandoraInsuranceCarParametersActivity_.class);
      supportFragment = fragment;
    }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
          // Starts from the platform fragment first, then the support fragment, then an Activity
          // context. From any other Context, the activity starts without a result and the request
          // code is unused.
          if (fragment != null) {
              fragment.startActivityForResult(intent, requestCode);
          } else if (supportFragment != null) {
              supportFragment.startActivityForResult(intent, requestCode);
          } else if (context instanceof Activity) {
              ((Activity) context).startActivityForResult(intent, requestCode);
          } else {
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }
}
