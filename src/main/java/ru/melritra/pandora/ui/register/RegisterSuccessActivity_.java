/*
 * Binds the confirmation screen. onCreate injects the extras, runs the parent's onCreate and then
 * sets a layout, and every setContentView overload triggers onViewChanged. That callback finds the
 * button and toolbar, wires the button to refresh, which finishes the screen, and then calls
 * setupToolbar. setIntent re-reads the extras, the bus handlers are declared again only to forward
 * to the parent, and RegisterActivity opens this screen through the nested builder.
 */
package ru.melritra.pandora.ui.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

public final class RegisterSuccessActivity_
    extends RegisterSuccessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier tied to this instance; init_ adds the activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    /**
     * RegisterActivity.openSuccessScreen builds its intent through this factory.
     */
    public static RegisterSuccessIntentBuilder intentBuilder(Context context) {
        return new RegisterSuccessIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current during init_ so the registration attaches here, then
        // restores the previous one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last is what triggers binding; before this call the button and
        // toolbar are not wired.
        setContentView(2131492958);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are rebound however the content is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Copies only the keys that are present; DEVICE_ID_EXTRA has to be stored as a Long for the
     * cast, and a null bundle is skipped.
     */
    void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's target decides the type; a Toolbar cast on a view of a different type
        // throws.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // When the layout has no view for an id the lookup returns null; the button then gets no
        // listener and the toolbar field stays null.
        View button = hasViews.internalFindViewById(2131297007);
        toolbar = ((Toolbar) hasViews.internalFindViewById(2131297045));
        if (button!= null) {
            button.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Tapping the button finishes the screen through refresh.
                    RegisterSuccessActivity_.this.refresh();
                }

            }
            );
        }
        // Toolbar setup runs after the toolbar field has been assigned from this layout.
        setupToolbar();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with the replacement intent; absent keys are left as they were.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSavedEvent) {
        super.onSettingsNotSaved(settingsNotSavedEvent);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgainEvent) {
        super.onNeedTryAgain(needTryAgainEvent);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed deviceServiceDestroyedEvent) {
        super.onDeviceServiceDes(deviceServiceDestroyedEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSavedEvent) {
        super.onSettingsSaved(settingsSavedEvent);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreatedEvent) {
        super.onDeviceServiceCreated(deviceServiceCreatedEvent);
    }

    public static class RegisterSuccessIntentBuilder
        extends ActivityIntentBuilder<ru.melritra.pandora.ui.register.RegisterSuccessActivity_.RegisterSuccessIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RegisterSuccessIntentBuilder(Context context) {
            super(context, RegisterSuccessActivity_.class);
        }

        public RegisterSuccessIntentBuilder(Fragment fragment) {
            // The context comes from the fragment's host activity; the fragment is kept so that it
            // receives the result.
            super(fragment.getActivity(), RegisterSuccessActivity_.class);
            this.fragment = fragment;
        }

        public RegisterSuccessIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), RegisterSuccessActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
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
