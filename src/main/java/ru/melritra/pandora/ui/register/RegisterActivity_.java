/*
 * Adds view binding, extra injection, bus handler registration and a typed intent builder on top
 * of the registration form. onCreate injects the extras, runs the form's own setup, then sets a
 * layout. Each setContentView overload calls onViewChanged, which looks up the six form fields,
 * the submit and close buttons and the toolbar, attaches click listeners and then calls
 * setupToolbar, so the progress dialog is created after the views exist.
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

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; init_ registers this activity on it and every setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static RegisterIntentBuilder intentBuilder(Context context) {
        return new RegisterIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the listener registration in init_ attaches to it; the
        // old one is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras reach their fields before the form's onCreate sets noActionBar and runs the
        // injector.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so the fields are bound only after all of
        // the onCreate work above.
        setContentView(2131492949);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change rebinds every field and listener against the new views.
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
     * Each extra is copied only if present; DEVICE_ID_EXTRA must be a Long or the cast throws, and
     * a missing extras bundle changes nothing.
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
        // The assignment target decides the type; an id whose view is not an EditText fails with
        // ClassCastException when it is stored in a form field.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each form field takes whatever view the current layout holds for its id, or null when
        // there is none; refresh and the retry path read all six fields, so the layout must supply
        // every one of these ids.
        emailField = hasViews.internalFindViewById(2131296562);
        passwordField = hasViews.internalFindViewById(2131296819);
        repeatPasswordField = hasViews.internalFindViewById(2131296468);
        lastNameField = hasViews.internalFindViewById(2131297012);
        firstNameField = hasViews.internalFindViewById(2131296783);
        phoneField = hasViews.internalFindViewById(2131296821);
        View button = hasViews.internalFindViewById(2131297007);
        View close = hasViews.internalFindViewById(2131296423);
        toolbar = ((Toolbar) hasViews.internalFindViewById(2131297045));
        // Submit runs the form's refresh, which validates the fields and starts the request.
        if (button!= null) {
            button.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RegisterActivity_.this.refresh();
                }

            }
            );
        }
        // Close only finishes the activity; a request still in flight is cancelled later by
        // onDestroy.
        if (close!= null) {
            close.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RegisterActivity_.this.closeScreen();
                }

            }
            );
        }
        // Runs last because the form's setupToolbar creates the progress dialog that refresh,
        // onPause and onErrorPrepare all use.
        setupToolbar();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for the new intent; missing keys keep their old values.
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    /**
     * Forwarding keeps the form's filter, so only NeedTryAgain events naming RegisterInteractor
     * cause a retry.
     */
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
    public void onSettingsSaved(SettingsSaved settingsSavedEvent) {
        super.onSettingsSaved(settingsSavedEvent);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSavedEvent) {
        super.onSettingsNotSaved(settingsNotSavedEvent);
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

    public static class RegisterIntentBuilder
        extends ActivityIntentBuilder<RegisterIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RegisterIntentBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        public RegisterIntentBuilder(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so that it
            // receives the result.
            super(fragment.getActivity(), RegisterActivity_.class);
            this.fragment = fragment;
        }

        public RegisterIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), RegisterActivity_.class);
            this.supportFragment = supportFragment;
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
