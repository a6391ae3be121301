/*
 * Binds the intro screen's views and intent extras onto its activity class and offers builders for
 * launch intents. During onCreate, stateHelper is the current notifier while this instance
 * registers, reads extras and runs the parent onCreate. The earlier notifier is then restored and
 * the layout is set, which fires onViewChanged. That call attaches the four buttons to refresh,
 * requestCall, openSteps and openVideo and binds the toolbar and message view. The bus handlers
 * only re-declare the base ones so the bus can find them here.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

@SuppressLint("MissingPermission")
public final class PandoraSputnikIntroActivity_
    extends PandoraSputnikIntroActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by readExtras; the menu key matches the string the finish screen passes to
     * the main activity.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Per-instance notifier that gets this activity's listener registration during onCreate and is
     * fired by every setContentView overload.
     */
    private final OnViewChangedNotifier stateHelper = new OnViewChangedNotifier();

    /**
     * Factory for a builder that starts this screen from a Context.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * This factory takes the support Fragment type; a framework fragment has to use the
     * IntentBuilder constructor directly.
     */
    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Nothing is read from the state bundle; only the listener registration and the intent extras
     * are handled.
     */
    private void injectState(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Missing keys keep the current field values. The device id must be stored as a Long
     * Serializable for the cast to succeed.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(final int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Each button is looked up separately and left without a handler if the layout lacks it,
        // so one missing view does not stop the others from being wired.
        View _id_site = finder.internalFindViewById(R.id.site);
        if (_id_site!= null) {
            _id_site.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikIntroActivity_.this.refresh();
                }

            }
            );
        }
        View _id_request = finder.internalFindViewById(R.id.request);
        if (_id_request!= null) {
            _id_request.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikIntroActivity_.this.requestCall();
                }

            }
            );
        }
        View _id_steps = finder.internalFindViewById(R.id.steps);
        if (_id_steps!= null) {
            _id_steps.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikIntroActivity_.this.openSteps();
                }

            }
            );
        }
        View _id_video = finder.internalFindViewById(R.id.video);
        if (_id_video!= null) {
            _id_video.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikIntroActivity_.this.openVideo();
                }

            }
            );
        }
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.messageView = ((TextView) finder.internalFindViewById(R.id.message_view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is put back after the parent onCreate, so registration only
        // touches stateHelper.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(stateHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout last, through the override, notifies stateHelper and binds all views.
        setContentView(R.layout.activity_pandorasputnik_intro);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreated) {
        super.onDeviceServiceCreated(deviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed deviceServiceDestroyed) {
        super.onDeviceServiceDes(deviceServiceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorToken) {
        super.onErrorTokenEvent(errorToken);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSaved) {
        super.onSettingsSaved(settingsSaved);
    }

    /**
     * Each overload notifies after the base call, so the view lookups see the content just set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so a new intent updates selectedMenu, needExit and deviceId.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds launch intents for this screen. Because the imported Fragment is the support class,
     * supportFragment holds a support fragment and fragment holds a framework one.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikIntroActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikIntroActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikIntroActivity_.class);
            this.supportFragment = fragment;
        }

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
