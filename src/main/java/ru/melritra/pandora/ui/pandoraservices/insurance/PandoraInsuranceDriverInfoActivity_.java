/*
 * Subclass of the driver info screen, built on AndroidAnnotations. It binds views by resource id,
 * attaches the click handlers, reads the BaseActivity extras, and changes the thread of two steps.
 * onCreate routes view notifications to its own injector; setContentView then fires onViewChanged,
 * which binds the fields, wires the photo and next clicks, and calls setupToolbar. saveImages is
 * moved to a background thread and openNextScreen back to the UI thread. The nested builder makes
 * the intents that start this screen, including the one carrying driverIndex.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraInsuranceDriverInfoActivity_ extends PandoraInsuranceDriverInfoActivity implements HasViews, OnViewChangedListener
{

    /**
     * Receives the view-changed notifications for this screen. Every setContentView variant fires
     * it, and that runs onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initializeInjector(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Copies the optional menu, exit and device-id extras into inherited fields. An absent key
     * leaves its field unchanged, and a missing bundle skips all three.
     */
    private void readExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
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

    /**
     * Unchecked cast: the caller's expected view type is only checked where the value is used.
     */
    @Override
    public  <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Each click handler is attached only when its view was found. setupToolbar runs last, after
     * every field is bound.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((android.support.v7.widget.Toolbar) finder.internalFindViewById(2131297045));
        firstPhotoView = ((android.widget.ImageView) finder.internalFindViewById(2131296851));
        secondPhotoView = ((android.widget.ImageView) finder.internalFindViewById(2131296852));
        genderGroup = ((android.widget.RadioGroup) finder.internalFindViewById(2131296944));
        ageField = ((android.widget.EditText) finder.internalFindViewById(2131296317));
        experienceField = ((android.widget.EditText) finder.internalFindViewById(2131296558));
        nextButton = ((android.widget.TextView) finder.internalFindViewById(2131296790));
        if (firstPhotoView != null) {
            firstPhotoView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriverInfoActivity_.this.refresh();
                }
            });
        }
        if (secondPhotoView != null) {
            secondPhotoView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriverInfoActivity_.this.pickSecondPhoto();
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriverInfoActivity_.this.validateAndSave();
                }
            });
        }
        setupToolbar();
    }

    /**
     * Runs the superclass compression on the background executor instead of the UI thread. The
     * superclass already catches Exception, so only other throwables reach this catch, and they go
     * to the default uncaught handler.
     */
    @Override
    protected void saveImages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PandoraInsuranceDriverInfoActivity_.super.saveImages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Called from inside the background task, so hiding the dialog and starting the next activity
     * are posted to the UI thread.
     */
    @Override
    protected void openNextScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PandoraInsuranceDriverInfoActivity_.super.openNextScreen();
            }
        }
        , 0);
    }

    /**
     * The injector is installed while super.onCreate runs, and the previous notifier is restored
     * afterwards. setContentView comes last, so views are bound only after the superclass has set
     * driverIndex and created the progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initializeInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(2131492921);
    }

    @Subscribe
@Override
    public void onDeviceServiceCreated(final ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
        return;
    }

    @Subscribe
@Override
    public void onDeviceServiceDes(final ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
        return;
    }

    @Subscribe
@Override
    public void onErrorEvent(final ru.melritra.pandora.otto.events.global.ErrorEvent event) {
        super.onErrorEvent(event);
        return;
    }

    @Subscribe
@Override
    public void onErrorTokenEvent(final ru.melritra.pandora.otto.events.global.ErrorToken event) {
        super.onErrorTokenEvent(event);
        return;
    }

    @Subscribe
@Override
    public void onNeedTryAgain(final ru.melritra.pandora.otto.events.global.NeedTryAgain event) {
        super.onNeedTryAgain(event);
        return;
    }

    @Subscribe
@Override
    public void onSettingsNotSaved(final ru.melritra.pandora.otto.events.pandora.SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
        return;
    }

    @Subscribe
@Override
    public void onSettingsSaved(final ru.melritra.pandora.otto.events.pandora.SettingsSaved event) {
        super.onSettingsSaved(event);
        return;
    }

    /**
     * All three setContentView variants notify the injector after the content is set, so the
     * fields are rebound whenever the content changes.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    /**
     * A replaced intent is read again, so the inherited extra fields follow the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Used by the drivers screen for the first driver and by openNextScreen, which adds the
     * driverIndex extra to the built intent.
     */
    public static PandoraInsuranceDriverInfoActivity_ .DriverInfoIntentBuilder createIntent(Context context) {
        return new PandoraInsuranceDriverInfoActivity_ .DriverInfoIntentBuilder(context);
    }

    /**
     * The fragment constructors take their context from the fragment's activity and keep the
     * fragment so a result can be delivered to it.
     */
    public static class DriverInfoIntentBuilder
        extends ActivityIntentBuilder<PandoraInsuranceDriverInfoActivity_ .DriverInfoIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DriverInfoIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraInsuranceDriverInfoActivity_.class);
            this.fragment = fragment;
        }

        public DriverInfoIntentBuilder(Context context) {
            super(context, PandoraInsuranceDriverInfoActivity_.class);
        }

        public DriverInfoIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraInsuranceDriverInfoActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Starts for a result from the support fragment first, then the platform fragment, then an
         * Activity context. Any other context can only start the intent plainly, so no result
         * comes back.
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
