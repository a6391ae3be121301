/*
 * Extends ServiceCentersListActivity with intent-extra reading, view binding, event-bus wiring and
 * an intent builder. onCreate swaps in injectionHelper, registers this activity and reads extras
 * before the parent onCreate, restores the previous notifier, then sets the layout. Every
 * setContentView overload fires onViewChanged, which binds the toolbar and RecyclerView and calls
 * setupToolbar to fill the list. The @Subscribe methods only pass bus events to the parent.
 * ServiceCentersListActivityBuilder creates the launch intent and chooses how to start it.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

public final class ServiceCentersListActivity_ extends ServiceCentersListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity during onCreate; the setContentView overrides notify it so the views
     * get bound.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Extra keys; only values stored under these exact strings are read.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    private void injectExtras_(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has just replaced with
        // injectionHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Each field is changed only when its key is present; a DEVICE_ID_EXTRA value that is not a
     * Long makes the cast throw ClassCastException.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    /**
     * Unchecked cast to the caller's view type; a wrong type fails where the result is assigned.
     */
    @Override
    public<T extends android.view.View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((android.support.v7.widget.Toolbar) finder.internalFindViewById(2131297045));
        // recyclerView must be bound before setupToolbar, which sets its layout manager and
        // adapter.
        recyclerView = ((android.support.v7.widget.RecyclerView) finder.internalFindViewById(2131296940));
        this.setupToolbar();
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
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectionHelper is current while extras are read and the parent onCreate runs; then the
        // earlier notifier comes back.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Setting the layout triggers onViewChanged and so the first fill of the list.
        this.setContentView(2131492954);
    }

    /**
     * Builder for launching this screen from a Context.
     */
    public static ServiceCentersListActivityBuilder newBuilder(Context context) {
        return new ServiceCentersListActivityBuilder(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so a new layout rebinds the views and reruns setupToolbar.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Picks up extras from the replacement intent; keys absent from it keep their earlier
        // values.
        super.setIntent(newIntent);
        this.readExtras();
    }

    /**
     * Starts ServiceCentersListActivity_; the constructor used decides which fragment, if any,
     * launches it.
     */
    public static class ServiceCentersListActivityBuilder
        extends ActivityIntentBuilder<ServiceCentersListActivityBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The fragment must be attached, since its activity becomes the builder's context.
         */
        public ServiceCentersListActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ServiceCentersListActivity_ .class);
            this.fragment = fragment;
        }

        public ServiceCentersListActivityBuilder(Context context) {
            super(context, ServiceCentersListActivity_ .class);
        }

        public ServiceCentersListActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ServiceCentersListActivity_ .class);
            this.supportFragment = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Any
         * other context gets a plain startActivity, so requestCode is dropped and no result is
         * returned.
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
            // The returned starter wraps the same context.
            return new PostActivityStarter(context);
        }
    }

}
