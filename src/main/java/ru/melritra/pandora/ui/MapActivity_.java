/*
 * The launched form of MapActivity: it reads launch extras into inherited fields, binds only the
 * toolbar once a content view is set, and then calls setupToolbar, which finds the map fragment.
 * onCreate reads extras and registers for view changes before super.onCreate, then sets
 * map_activity, so setupToolbar runs with the device id already in place. Each event handler
 * repeats @Subscribe and forwards to MapActivity. The nested builder starts the map from a
 * fragment, activity or plain context.
 */
package ru.melritra.pandora.ui;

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
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class MapActivity_
    extends MapActivity
    implements HasViews , OnViewChangedListener {

    /**
     * Extra keys shared with the main screen's launcher; a caller may set any subset.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    /**
     * Private to this activity; it collects the listener during onCreate and fires it on every
     * setContentView.
     */
    private final OnViewChangedNotifier viewFinderHelper = new OnViewChangedNotifier();

    /**
     * Entry point for callers; add extras on the builder before starting.
     */
    public static MapActivity_.MapActivityIntentBuilder intent(Context context) {
        return new MapActivity_.MapActivityIntentBuilder(context);
    }

    /**
     * The notifier in effect here is viewFinderHelper, because onCreate swapped it in just before.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Only the toolbar is bound here; setupToolbar looks up the map fragment itself, and reuses it
     * if already set.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is restored after super.onCreate, so registration does not leak into other
        // activities.
        OnViewChangedNotifier previousViewFinder = OnViewChangedNotifier.replaceNotifier(viewFinderHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewFinder);
        // Setting the layout is what triggers onViewChanged and so setupToolbar; nothing in that
        // setup runs before this line.
        setContentView(R.layout.map_activity);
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
    public void onLastStatusUpdated(LastStatusUpdated event) {
        // Forwards to MapActivity, which moves the car marker only for its own device while the
        // device is the target.
        super.onLastStatusUpdated(event);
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView forms notify, so the toolbar is re-bound and setupToolbar rerun
        // whichever is used.
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewFinderHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps fields in step with a replaced intent; keys it lacks keep their old values.
        injectExtras();
    }

    /**
     * Copies only the keys present; for example, an intent with just DEVICE_ID_EXTRA leaves
     * selectedMenu and needExit unchanged.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // Read as a Serializable Long, matching how the id is put into the intent.
                this.deviceId = ((Long)extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    /**
     * Holds the launch intent and an optional platform or support fragment, so a result can return
     * to that fragment.
     */
    public static class MapActivityIntentBuilder
        extends ActivityIntentBuilder<MapActivity_.MapActivityIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MapActivityIntentBuilder(Context context) {
            super(context, MapActivity_.class);
        }

        public MapActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            this.fragment = fragment;
        }

        public MapActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), MapActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context to
         * start for a result.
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
                // With a plain context there is no caller to receive the result, so the request
                // code is ignored.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
