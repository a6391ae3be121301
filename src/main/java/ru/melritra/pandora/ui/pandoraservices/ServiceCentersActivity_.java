/*
 * Extends ServiceCentersActivity with intent-extra reading, toolbar binding, an options menu and
 * an intent builder for starting it. onCreate swaps in injectionHelper, registers this activity,
 * reads extras and runs the parent onCreate, then restores the previous notifier and sets the
 * layout. Each setContentView overload then fires onViewChanged, which binds the toolbar and calls
 * setupToolbar, starting the map setup and the center fetch. The options menu routes one item to
 * refresh, and the @Subscribe methods forward bus events to the parent.
 * ServiceCentersActivityBuilder builds the intent and picks which component starts it.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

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

public final class ServiceCentersActivity_ extends ServiceCentersActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered during onCreate and is notified by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    private void injectExtras_(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has made injectionHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Only the three keys declared here are read, and each field changes only when its key is
     * present. DEVICE_ID_EXTRA must hold a Long or the cast throws.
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

    @Override
    public<T extends android.view.View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Binds only the toolbar, then calls setupToolbar, which in the parent relies on the progress
     * dialog that onCreate has already created.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((android.support.v7.widget.Toolbar) finder.internalFindViewById(2131297045));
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
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.injectExtras_(savedInstanceState);
        // The parent onCreate runs with injectionHelper installed and creates the progress dialog
        // before the layout is set below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Setting the layout last triggers onViewChanged and so the center fetch, once the dialog
        // exists.
        this.setContentView(2131492953);
    }

    /**
     * Convenience entry for starting this screen from any Context.
     */
    public static ServiceCentersActivityBuilder newBuilder(Context context) {
        return new ServiceCentersActivityBuilder(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu_) {
        this.getMenuInflater().inflate(2131558417, menu_);
        // The parent's return value, given after inflating, decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu_);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_ = item.getItemId();
        switch (id_) {
            // The refresh item opens the list screen; any other item goes to the parent handler.
            case 2131296727:
                this.refresh();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Rereads extras so the new intent's values replace the old ones where present.
        super.setIntent(newIntent);
        this.readExtras();
    }

    /**
     * Holds at most one fragment; the constructor that was used decides how startForResult
     * launches.
     */
    public static class ServiceCentersActivityBuilder
        extends ActivityIntentBuilder<ServiceCentersActivityBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The fragment must be attached, since its activity serves as the builder's context.
         */
        public ServiceCentersActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ServiceCentersActivity_ .class);
            this.fragment = fragment;
        }

        public ServiceCentersActivityBuilder(Context context) {
            super(context, ServiceCentersActivity_ .class);
        }

        public ServiceCentersActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ServiceCentersActivity_ .class);
            this.supportFragment = fragment;
        }

        /**
         * Order of choice: support fragment, platform fragment, an Activity context, and otherwise
         * a plain startActivity that ignores requestCode, so no result can come back.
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
            // Returns a starter wrapping the same context.
            return new PostActivityStarter(context);
        }
    }

}
