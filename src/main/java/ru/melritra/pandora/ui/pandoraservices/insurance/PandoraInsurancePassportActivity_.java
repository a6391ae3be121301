/*
 * Adds wiring on top of PandoraInsurancePassportActivity. onCreate copies intent extras into
 * fields. The first setContentView then makes viewHelper call onViewChanged, which looks up the
 * toolbar, next button and two photo views and attaches their click handlers. compressAndUpload is
 * moved onto a background thread and proceedToNext is posted back to the main thread, so slow work
 * leaves the UI thread and its follow-up returns to it. The bus handlers are redeclared with
 * @Subscribe and only delegate upward. PassportIntentBuilder builds the Intent that opens this
 * screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraInsurancePassportActivity_
  extends PandoraInsurancePassportActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Keys that readExtras looks for. readExtras compares against the same literals, so a sender
   * must use these exact strings or the value is ignored.
   */
  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  /**
   * Holds the listener registered during onCreate and calls it back after each setContentView
   * overload finishes.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  /**
   * From a Context this yields an Intent for this class; the STS screen's navigateNext calls
   * builderFor(this).get() when isOsago() is true.
   */
  public static PassportIntentBuilder builderFor(Context paramContext)
  {
    return new PassportIntentBuilder(paramContext);
  }

  /**
   * Registers this activity with whichever notifier is current, which onCreate arranges to be
   * viewHelper, then loads extras; paramBundle is not used.
   */
  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  /**
   * Only keys that are present are copied, so a missing key keeps the field's previous value, and
   * a null extras Bundle changes nothing at all.
   */
  private void readExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle == null)
      return;
    if (localBundle.containsKey("ru.melritra.toyotares.SELECTED_MENU_EXTRA"))
      this.selectedMenu = localBundle.getInt("ru.melritra.toyotares.SELECTED_MENU_EXTRA");
    if (localBundle.containsKey("ru.melritra.toyotares.NEED_EXIT_EXTRA"))
      this.needExit = localBundle.getBoolean("ru.melritra.toyotares.NEED_EXIT_EXTRA");
    // The value is cast to Long, so a sender that stores an Integer or other type causes a
    // ClassCastException here, while a stored null gives a null deviceId.
    if (localBundle.containsKey("ru.melritra.toyotares.DEVICE_ID_EXTRA"))
      this.deviceId = ((Long)localBundle.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA"));
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  /**
   * Runs after every setContentView. A view id missing from the layout yields null, and the null
   * checks then just skip that listener.
   */
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(2131297045));
    this.nextButton = ((TextView)paramViewFinder.internalFindViewById(2131296790));
    this.firstPhotoView = ((ImageView)paramViewFinder.internalFindViewById(2131296851));
    this.secondPhotoView = ((ImageView)paramViewFinder.internalFindViewById(2131296852));
    if (this.firstPhotoView != null)
      this.firstPhotoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsurancePassportActivity_.this.refresh();
        }
      });
    if (this.secondPhotoView != null)
      this.secondPhotoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsurancePassportActivity_.this.pickSecondPhoto();
        }
      });
    if (this.nextButton != null)
      this.nextButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsurancePassportActivity_.this.startCompression();
        }
      });
    // Called last so the toolbar setup sees the toolbar and buttons already assigned from the
    // current layout.
    setupToolbar();
  }

  /**
   * Returns at once and runs the superclass compressAndUpload on a BackgroundExecutor thread;
   * callers don't wait, so anything that must follow the upload has to be started from inside it.
   */
  @Override
  protected void compressAndUpload()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          PandoraInsurancePassportActivity_.super.compressAndUpload();
          return;
        }
        catch (Throwable localThrowable)
        {
          // Any Throwable, errors included, goes to the default uncaught-exception handler with
          // the worker thread instead of ending inside the task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  /**
   * Posts the superclass proceedToNext to the main thread with zero delay, so background code can
   * call it and views are still touched on the UI thread.
   */
  @Override
  protected void proceedToNext()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        PandoraInsurancePassportActivity_.super.proceedToNext();
      }
    }
    , 0L);
  }

  /**
   * The order matters. viewHelper is made current before inject so this activity's registration
   * lands on it, and super.onCreate runs while it is still current. The previous notifier is then
   * restored, and setContentView comes last so onViewChanged finds a registered listener.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
    setContentView(2131492939);
  }

  @Override
  @Subscribe
  public void onDeviceServiceCreated(DeviceServiceCreated paramDeviceServiceCreated)
  {
    super.onDeviceServiceCreated(paramDeviceServiceCreated);
  }

  @Override
  @Subscribe
  public void onDeviceServiceDes(DeviceServiceDestroyed paramDeviceServiceDestroyed)
  {
    super.onDeviceServiceDes(paramDeviceServiceDestroyed);
  }

  @Override
  @Subscribe
  public void onErrorEvent(ErrorEvent paramErrorEvent)
  {
    super.onErrorEvent(paramErrorEvent);
  }

  @Override
  @Subscribe
  public void onErrorTokenEvent(ErrorToken paramErrorToken)
  {
    super.onErrorTokenEvent(paramErrorToken);
  }

  @Override
  @Subscribe
  public void onNeedTryAgain(NeedTryAgain paramNeedTryAgain)
  {
    super.onNeedTryAgain(paramNeedTryAgain);
  }

  @Override
  @Subscribe
  public void onSettingsNotSaved(SettingsNotSaved paramSettingsNotSaved)
  {
    super.onSettingsNotSaved(paramSettingsNotSaved);
  }

  @Override
  @Subscribe
  public void onSettingsSaved(SettingsSaved paramSettingsSaved)
  {
    super.onSettingsSaved(paramSettingsSaved);
  }

  /**
   * Every overload notifies after the content is set, so replacing the layout rebinds the views
   * and reattaches the listeners.
   */
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewHelper.notifyViewChanged(this);
  }

  /**
   * Rereads extras for the new Intent; keys absent from it leave the values taken from the old
   * Intent.
   */
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    readExtras();
  }

  public static class PassportIntentBuilder extends ActivityIntentBuilder<PassportIntentBuilder>
  {
    private Fragment platformFragment;
    private android.support.v4.app.Fragment supportFragment;

    public PassportIntentBuilder(Context paramContext)
    {
      super(paramContext, PandoraInsurancePassportActivity_.class);
    }

    /**
     * The fragment's activity becomes the Context, and the fragment is kept so startForResult can
     * route the result to it.
     */
    public PassportIntentBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), PandoraInsurancePassportActivity_.class);
      this.platformFragment = paramFragment;
    }

    public PassportIntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), PandoraInsurancePassportActivity_.class);
      this.supportFragment = paramFragment;
    }

      /**
       * Tries the most specific starter first: support fragment, then platform fragment, then an
       * Activity context. A plain Context can't receive results, so it gets startActivity and
       * requestCode is dropped.
       */
      @Override
      public PostActivityStarter startForResult(int requestCode) {
          if (supportFragment != null) {
              supportFragment.startActivityForResult(intent, requestCode);
          } else if (platformFragment != null) {
              platformFragment.startActivityForResult(intent, requestCode);
          } else if (context instanceof Activity) {
              ((Activity) context).startActivityForResult(intent, requestCode);
          } else {
              context.startActivity(intent);
          }
          return new PostActivityStarter(context);
      }
  }
}
