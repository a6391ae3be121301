/*
 * Adds wiring on top of PandoraInsuranceSTSActivity. onCreate copies intent extras into fields.
 * After setContentView the toolbar, submit button, two photo views and hint text are bound, the
 * photos are hooked to the two pickers and the button to submit. compressAndUpload runs on a
 * background thread. navigateNext, which the base calls at the end of compressAndUpload, is posted
 * back to the main thread so the dialog and startActivity run on the UI thread. Bus handlers are
 * redeclared with @Subscribe, and StsIntentBuilder builds the Intent the steps screen starts.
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

public final class PandoraInsuranceSTSActivity_
  extends PandoraInsuranceSTSActivity
  implements HasViews, OnViewChangedListener
{
  public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
  public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
  public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
  /**
   * Made current during onCreate so this activity registers on it; each setContentView overload
   * then has it call onViewChanged.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  /**
   * The steps screen calls builderFor(this).get() without putting any extras, so readExtras then
   * has nothing to copy.
   */
  public static StsIntentBuilder builderFor(Context paramContext)
  {
    return new StsIntentBuilder(paramContext);
  }

  private void inject(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  /**
   * Keys are skipped rather than defaulted. For example, an Intent carrying only
   * NEED_EXIT_EXTRA=true sets needExit and leaves selectedMenu and deviceId unchanged.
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
    // Stored as a Serializable and cast to Long; any other boxed type fails the cast.
    if (localBundle.containsKey("ru.melritra.toyotares.DEVICE_ID_EXTRA"))
      this.deviceId = ((Long)localBundle.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA"));
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  /**
   * Binds five views, hintView included. The button calls submit, so the progress dialog is shown
   * before compression starts. setupToolbar at the end relies on submitButton and hintView being
   * bound.
   */
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(2131297045));
    this.submitButton = ((TextView)paramViewFinder.internalFindViewById(2131296790));
    this.firstPhotoView = ((ImageView)paramViewFinder.internalFindViewById(2131296851));
    this.secondPhotoView = ((ImageView)paramViewFinder.internalFindViewById(2131296852));
    this.hintView = ((TextView)paramViewFinder.internalFindViewById(2131297005));
    if (this.firstPhotoView != null)
      this.firstPhotoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsuranceSTSActivity_.this.refresh();
        }
      });
    if (this.secondPhotoView != null)
      this.secondPhotoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsuranceSTSActivity_.this.pickSecondPhoto();
        }
      });
    if (this.submitButton != null)
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          PandoraInsuranceSTSActivity_.this.submit();
        }
      });
    setupToolbar();
  }

  /**
   * Returns immediately while the base compressAndUpload runs on a BackgroundExecutor thread, so
   * the UI stays responsive under the dialog.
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
          PandoraInsuranceSTSActivity_.super.compressAndUpload();
          return;
        }
        catch (Throwable localThrowable)
        {
          // The base method catches only Exception, so Errors and anything else escaping it land
          // in the default uncaught-exception handler here.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  /**
   * The base compressAndUpload calls navigateNext from the worker thread; this posts it to the
   * main thread with no delay instead.
   */
  @Override
  protected void navigateNext()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        PandoraInsuranceSTSActivity_.super.navigateNext();
      }
    }
    , 0L);
  }

  /**
   * viewHelper must be current while inject registers this activity and while super.onCreate runs.
   * The previous notifier is restored before setContentView, whose notify call then reaches
   * onViewChanged.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
    setContentView(2131492926);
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
   * Notifying after each content change rebinds all five views and runs setupToolbar again.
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
   * Extras of the replacing Intent are copied in, while keys it lacks keep their old values.
   */
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    readExtras();
  }

  public static class StsIntentBuilder extends ActivityIntentBuilder<StsIntentBuilder>
  {
    private Fragment platformFragment;
    private android.support.v4.app.Fragment supportFragment;

    public StsIntentBuilder(Context paramContext)
    {
      super(paramContext, PandoraInsuranceSTSActivity_.class);
    }

    public StsIntentBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), PandoraInsuranceSTSActivity_.class);
      this.platformFragment = paramFragment;
    }

    public StsIntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), PandoraInsuranceSTSActivity_.class);
      this.supportFragment = paramFragment;
    }

      /**
       * Falls back to a plain startActivity when no fragment was given and the Context is not an
       * Activity; the request code is lost in that case.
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
