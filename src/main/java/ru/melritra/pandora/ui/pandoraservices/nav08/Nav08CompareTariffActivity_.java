package ru.melritra.pandora.ui.pandoraservices.nav08;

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

import unnamed.ali;
import unnamed.azf;
import unnamed.azj;
import unnamed.azk;
import unnamed.azl;

public final class Nav08CompareTariffActivity_ extends Nav08CompareTariffActivity
    implements azj, azk {

  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

  /**
   * The injector holds this activity's view bindings; it is applied on each setContentView.
   */
  private final azl viewInjector = new azl();

  public static IntentBuilder intentBuilder(Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  /**
   * Registers this activity with the injector first, then copies intent extras into the base
   * fields before super.onCreate reads them.
   */
  private void prepareInjection(Bundle savedInstanceState_) {
    azl.a((azk) this);
    refresh();
  }

  /**
   * Fields change only for keys that are present, so a missing extra keeps its previous value.
   * DEVICE_ID_EXTRA must hold a Long or the cast throws.
   */
  private void refresh() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
        selectedMenu = (((int) extras_.getInt(SELECTED_MENU_EXTRA)));
      }
      if (extras_.containsKey(NEED_EXIT_EXTRA)) {
        needExit = (((boolean) extras_.getBoolean(NEED_EXIT_EXTRA)));
      }
      if (extras_.containsKey(DEVICE_ID_EXTRA)) {
        timestamp = (((Long) extras_.getSerializable(DEVICE_ID_EXTRA)));
      }
    }
  }

  @Override
  public <T extends View> T a(int id) {
    return ((T) findViewById(id));
  }

  /**
   * tariffList has to be bound before setupToolbar, because the base setupToolbar sets up its
   * layout manager and adapter.
   */
  @Override
  public void a(azj finder) {
    toolbar = ((Toolbar) finder.a(2131297045));
    tariffList = ((RecyclerView) finder.a(2131296985));
    setupToolbar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous injector is saved and restored around super.onCreate so nested creation does
    // not keep this one active.
    azl previousInjector_ = azl.a(viewInjector);
    prepareInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    azl.a(previousInjector_);
    setContentView(2131492933);
  }

  @ali
  @Override
  public void onDeviceServiceCreated(DeviceServiceCreated event) {
    super.onDeviceServiceCreated(event);
  }

  @ali
  @Override
  public void onDeviceServiceDes(DeviceServiceDestroyed event) {
    super.onDeviceServiceDes(event);
  }

  @ali
  @Override
  public void onErrorEvent(ErrorEvent event) {
    super.onErrorEvent(event);
  }

  @ali
  @Override
  public void onErrorTokenEvent(ErrorToken event) {
    super.onErrorTokenEvent(event);
  }

  @ali
  @Override
  public void onNeedTryAgain(NeedTryAgain event) {
    super.onNeedTryAgain(event);
  }

  @ali
  @Override
  public void onSettingsNotSaved(SettingsNotSaved event) {
    super.onSettingsNotSaved(event);
  }

  @ali
  @Override
  public void onSettingsSaved(SettingsSaved event) {
    super.onSettingsSaved(event);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.a((azj) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.a((azj) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.a((azj) this);
  }

  /**
   * A new intent re-reads extras into the base fields; values for absent keys stay as they were.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    refresh();
  }

  public static class IntentBuilder
      extends azf<Nav08CompareTariffActivity_.IntentBuilder> {

    private android.app.Fragment fragment;
    private Fragment supportFragment;

    /**
     * Both fragment constructors read getActivity, so the fragment must be attached or the call
     * throws.
     */
    public IntentBuilder(android.app.Fragment fragment) {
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

  }

}
