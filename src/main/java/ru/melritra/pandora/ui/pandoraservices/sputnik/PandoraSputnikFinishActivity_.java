/*
 * Wires the finish screen's views and intent extras onto its activity class and provides a builder
 * for launch intents. onCreate puts stateHelper in place as the current notifier, registers this
 * instance and reads the extras, runs the parent onCreate, then restores the earlier notifier and
 * sets the layout. The resulting notification calls onViewChanged, which hooks the done button to
 * refresh, binds the toolbar and calls setupToolbar. The bus handlers exist only so the bus can
 * find them on this class.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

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

public final class PandoraSputnikFinishActivity_
    extends PandoraSputnikFinishActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys under which readExtras looks for the menu selection, the exit flag and the device id.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Notifier for this instance. It collects the listener registration made during onCreate and
     * is notified by every setContentView overload.
     */
    private final OnViewChangedNotifier stateHelper = new OnViewChangedNotifier();

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * The saved-state bundle goes unused; only the listener registration and intent extras are
     * handled.
     */
    private void injectState(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * A key that is absent leaves its field unchanged. A device id stored under its key must be a
     * Long, since the Serializable is cast to one.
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
        // The done button runs refresh, which leaves the wizard; if the layout has no such view,
        // no handler is attached.
        View _id_done = finder.internalFindViewById(R.id.done);
        if (_id_done!= null) {
            _id_done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikFinishActivity_.this.refresh();
                }

            }
            );
        }
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        // Called last so the toolbar field is already bound when setupToolbar hides the up arrow.
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be put back after the parent onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(stateHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the notifier swap is undone; the override notifies stateHelper
        // directly, which binds the views.
        setContentView(R.layout.activity_pandora_sputnik_finish);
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
     * All three overloads notify after the content is attached, so onViewChanged finds the new
     * views.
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
        // Keeps the extras fields in step with the newest intent.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Launch-intent builder for this screen, from a Context or from a framework or support
     * fragment; a fragment passed in gets any result.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikFinishActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikFinishActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), PandoraSputnikFinishActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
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
