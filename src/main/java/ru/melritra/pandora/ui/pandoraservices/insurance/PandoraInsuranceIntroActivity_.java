/*
 * Adds view binding, intent extras and event-bus wiring to the insurance intro screen through the
 * AndroidAnnotations runtime. onCreate makes this instance's notifier current, reads extras, runs
 * the parent onCreate, restores the previous notifier and then sets the layout. That
 * setContentView call fires onViewChanged, which binds the toolbar and hooks the next button to
 * refresh(). Extras are read again whenever setIntent replaces the intent, and the nested
 * IntentBuilder launches the screen from a fragment or a context.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraInsuranceIntroActivity_
    extends PandoraInsuranceIntroActivity
    implements HasViews, OnViewChangedListener
{

    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Per-instance notifier that holds the listener registered in initFromBundle and calls it back
     * after each setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Takes the imported support-library Fragment, so startForResult launches through that
     * fragment and its onActivityResult receives the result.
     */
    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Must run while this instance's notifier is the current one, which onCreate arranges;
     * otherwise the registration goes to another notifier and onViewChanged is never called here.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        readExtras();
    }

    /**
     * Copies only extras whose keys are present, so a missing key leaves the inherited field at
     * its current value. A present device id stored as null sets deviceId to null.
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
        // Unchecked cast: the caller's expected type decides T. An id not in the current layout
        // yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The toolbar is assigned without a null check, while the next button is optional and gets
        // its click listener only when the layout contains it.
        toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
        View view_nextBtn = finder.internalFindViewById(2131296790);
        if (view_nextBtn!= null) {
            view_nextBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    refresh();
                }

            }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set only after the parent onCreate and after the notifier is restored. As
        // a result, toolbar and the button listener are still unset while the parent onCreate
        // runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(2131492923);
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

    /**
     * Every setContentView overload notifies afterwards, so onViewChanged re-binds fields and
     * listeners to whichever view tree was just set.
     */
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
     * Builds the launch Intent for this screen. A fragment constructor remembers the fragment and
     * uses its host activity as the context, which is null while the fragment is detached.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.app.Fragment platformFragment;
        private Fragment supportFragment;

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraInsuranceIntroActivity_.class);
            platformFragment = fragment;
        }

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsuranceIntroActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Context context) {
            super(context, PandoraInsuranceIntroActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (platformFragment!= null) {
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
