/*
 * Binds views and intent extras into AppNotificationsActivity and provides a builder that starts
 * it. onCreate installs this instance's OnViewChangedNotifier, registers itself, reads the extras,
 * runs the parent onCreate and restores the previous notifier before it inflates the layout. Each
 * setContentView overload then fires the notifier, and onViewChanged looks up the toolbar and list
 * view before it calls setupToolbar, so the parent's adapter setup runs after view binding.
 * refresh is moved onto the main thread, and the bus handlers are re-declared with @Subscribe and
 * forward to the parent.
 */
package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class AppNotificationsActivity_ extends AppNotificationsActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys read by readExtras; values must be stored under exactly these strings to reach
     * selectedMenu, needExit and deviceId.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Belongs to this instance; it gathers the listener registered during onCreate and is fired by
     * each setContentView overload.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder tied to the given context for starting this screen.
     */
    public static AppNotificationsActivity_.IntentBuilder intentBuilder(Context context) {
        return new AppNotificationsActivity_.IntentBuilder(context);
    }

    /**
     * Must run while injectionHelper is the current notifier, because
     * registerOnViewChangedListener is static and adds the listener to whichever notifier
     * replaceNotifier last installed.
     */
    private void bindInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    /**
     * Each field is copied only when its key is present, so a missing key keeps the field's
     * previous value, and a null extras bundle leaves all three fields untouched.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if ((extras_!= null)) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = (int) extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = (boolean) extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The id is carried as a Serializable and cast to Long, so it can arrive as null;
                // a value of another type under this key throws ClassCastException here.
                this.deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails only where the caller assigns
        // the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.listView = ((ListView) finder.internalFindViewById(R.id.listView));
        this.setupToolbar();
    }

    @Override
    public void refresh() {
        // Queues the parent refresh on the main thread with zero delay through UiThreadExecutor,
        // so callers on any thread can trigger it and the adapter is touched only there.
        UiThreadExecutor.runTask("", new Runnable(){

            @Override
            public void run() {
                AppNotificationsActivity_.super.refresh();
            }

        }
        , 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: this notifier must be current while listeners register, and the previous
        // one is restored before the layout is inflated.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        bindInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Inflating goes through the overridden setContentView, which fires injectionHelper and so
        // binds the views and runs setupToolbar.
        setContentView(2131492895);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated onDeviceServiceCreated) {
        super.onDeviceServiceCreated(onDeviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed onDeviceServiceDes) {
        super.onDeviceServiceDes(onDeviceServiceDes);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent onErrorEvent) {
        super.onErrorEvent(onErrorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken onErrorTokenEvent) {
        super.onErrorTokenEvent(onErrorTokenEvent);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain onNeedTryAgain) {
        super.onNeedTryAgain(onNeedTryAgain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved onSettingsNotSaved) {
        super.onSettingsNotSaved(onSettingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved onSettingsSaved) {
        super.onSettingsSaved(onSettingsSaved);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the content is set, so onViewChanged finds the new views;
        // the other overloads do the same, so any content change rebinds the fields and reruns
        // setupToolbar.
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent becomes the source of extras, so the fields are read again; keys absent
        // from it keep their old values.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds the intent for this activity; it can be created from a context, a framework fragment
     * or a support fragment, and it remembers the fragment so results return to it.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<AppNotificationsActivity_.IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AppNotificationsActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), AppNotificationsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), AppNotificationsActivity_.class);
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
