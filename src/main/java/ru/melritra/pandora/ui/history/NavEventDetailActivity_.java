/*
 * Extends NavEventDetailActivity with AndroidAnnotations wiring. onCreate copies intent extras
 * into the inherited fields. Then setContentView has injectionHelper call onViewChanged, which
 * binds the toolbar and text views and finally calls setupToolbar. The per-instance notifier ties
 * these steps together, since the activity registers with it while it is installed during onCreate
 * and every setContentView overload fires it. Seven bus handlers are re-declared with @Subscribe
 * and forward unchanged to the superclass, and the nested IntentBuilder starts this activity from
 * a context, a platform fragment or a support fragment.
 */
package ru.melritra.pandora.ui.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class NavEventDetailActivity_ extends NavEventDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * These match the literals read in refresh; EVENT_JSON_EXTRA holds the key ending in
     * EVENT_EXTRA, which refresh reads into eventJson.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String EVENT_JSON_EXTRA = "ru.melritra.toyotares.EVENT_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Belongs to this instance: onCreate installs it as the current notifier so the registration
     * in initInjection lands here, and setContentView fires it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Must run while injectionHelper is the installed notifier, otherwise this activity would be
     * registered with whichever notifier was current before.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        refresh();
    }

    /**
     * Copies only the extras that are present: a missing key leaves the field at its previous
     * value, and a null extras bundle changes nothing. DEVICE_ID_EXTRA is read as a Serializable
     * and cast to Long, so callers must have stored a Long.
     */
    private void refresh() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ru.melritra.toyotares.SELECTED_MENU_EXTRA")) {
                selectedMenu = ((int) extras_.getInt("ru.melritra.toyotares.SELECTED_MENU_EXTRA"));
            }
            if (extras_.containsKey("ru.melritra.toyotares.NEED_EXIT_EXTRA")) {
                needExit = ((boolean) extras_.getBoolean("ru.melritra.toyotares.NEED_EXIT_EXTRA"));
            }
            if (extras_.containsKey("ru.melritra.toyotares.DEVICE_ID_EXTRA")) {
                deviceId = ((Long)(extras_.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA")));
            }
            if (extras_.containsKey("ru.melritra.toyotares.EVENT_EXTRA")) {
                eventJson = ((String)(extras_.getString("ru.melritra.toyotares.EVENT_EXTRA")));
            }
        }
    }

    /**
     * Unchecked cast; a view of the wrong class fails with ClassCastException at the explicit
     * casts in onViewChanged.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each view is looked up by resource id in the layout set in onCreate; an id not found in
        // it yields null.
        toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
        addressView = ((TextView) finder.internalFindViewById(2131296856));
        dateView = ((TextView) finder.internalFindViewById(2131296492));
        titleView = ((TextView) finder.internalFindViewById(2131296997));
        statusView = ((TextView) finder.internalFindViewById(2131297086));
        tempView = ((TextView) finder.internalFindViewById(2131297019));
        voltageView = ((TextView) finder.internalFindViewById(2131297109));
        // Runs last, so setupToolbar sees both the extras from refresh and every view bound above.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: swap in this instance's notifier, register and read extras, run the
        // parent onCreate, restore the previous notifier, and only then set the layout, which
        // triggers onViewChanged.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        setContentView(2131492915);
    }

    @Subscribe()
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Subscribe()
    @Override
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    @Subscribe()
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Subscribe()
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Subscribe()
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Subscribe()
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe()
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the view tree is in place means each content change rebinds the fields
        // and calls setupToolbar again.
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
        // Re-reads extras from the new intent into the fields; views are not rebound and
        // setupToolbar is not rerun here.
        super.setIntent(newIntent);
        refresh();
    }

    /**
     * Builds the launch intent for NavEventDetailActivity_; a fragment passed to a constructor is
     * kept so that the result returns to that fragment.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NavEventDetailActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), NavEventDetailActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), NavEventDetailActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context; any
         * other context falls back to startActivity, where requestCode is dropped and no result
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
