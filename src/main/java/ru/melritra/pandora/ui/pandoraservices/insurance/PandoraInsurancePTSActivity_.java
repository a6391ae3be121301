/*
 * Adds view binding, extras, event-bus handlers and threading to the PTS photo screen through the
 * AndroidAnnotations runtime. onCreate makes this instance's notifier current, reads extras, runs
 * the parent onCreate and sets the layout. The resulting onViewChanged binds the toolbar, next
 * button and both photo slots, wires their clicks and calls setupToolbar. Compression then runs on
 * a background executor, and the navigation it triggers is posted back to the main thread.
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
import org.androidannotations.api.view.OnViewChangedListener;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraInsurancePTSActivity_
    extends PandoraInsurancePTSActivity
    implements HasViews, OnViewChangedListener
{

    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Context-only factory; the builder also has fragment constructors for launching through a
     * fragment.
     */
    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Must run while this instance's notifier is current, as onCreate arranges, or onViewChanged
     * is never called back here.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        readExtras();
    }

    /**
     * Only keys present in the extras overwrite fields. A device id stored as null sets deviceId
     * to null.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) extras.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; returns null for an id not in the current layout.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
        // Each view gets its listener only if found. The first slot opens the first picker, the
        // second slot opens the second picker, and next starts compression.
        nextButton = ((TextView) finder.internalFindViewById(2131296790));
        firstPhotoView = ((ImageView) finder.internalFindViewById(2131296851));
        secondPhotoView = ((ImageView) finder.internalFindViewById(2131296852));
        if (firstPhotoView!= null) {
            firstPhotoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    refresh();
                }

            }
            );
        }
        if (secondPhotoView!= null) {
            secondPhotoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pickSecondPhoto();
                }

            }
            );
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    startCompression();
                }

            }
            );
        }
        // Must come after binding, because setupToolbar dereferences nextButton to hide it.
        setupToolbar();
    }

    // Runs the compression and upload on a background thread
    @Override
    protected void compressAndUpload() {
        // Zero delay, so the task is submitted at once rather than scheduled.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The parent already catches Exception around compression, so what reaches
                    // this handler is mainly an Error such as OutOfMemoryError. It is passed to
                    // the default uncaught handler with the worker thread.
                    PandoraInsurancePTSActivity_.super.compressAndUpload();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    // Posts the navigation back to the UI thread
    @Override
    protected void proceedToPassport() {
        // Needed because the parent calls proceedToPassport from inside the background task, and
        // that method hides the dialog and starts an activity.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PandoraInsurancePTSActivity_.super.proceedToPassport();
            }

        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs before the layout is set, so progressDialog already exists when
        // onViewChanged wires the next button to startCompression.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(2131492924);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorTokenEvent) {
        super.onErrorTokenEvent(errorTokenEvent);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSavedEvent) {
        super.onSettingsNotSaved(settingsNotSavedEvent);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSavedEvent) {
        super.onSettingsSaved(settingsSavedEvent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Here the imported Fragment is the platform type and the support fragment is written out in
     * full, the reverse of the intro builder.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment platformFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraInsurancePTSActivity_.class);
            platformFragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsurancePTSActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Context context) {
            super(context, PandoraInsurancePTSActivity_.class);
        }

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
