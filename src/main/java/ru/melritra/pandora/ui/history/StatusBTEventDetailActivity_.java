/*
 * Extends StatusBTEventDetailActivity with AndroidAnnotations wiring. onCreate copies intent
 * extras into the inherited fields. Then setContentView has injectionHelper call onViewChanged,
 * which binds the toolbar, text views, image views and the map fragment, then calls setupToolbar.
 * The per-instance notifier links these steps, because the activity registers with it while it is
 * installed during onCreate. Seven bus handlers are re-declared with @Subscribe and pass events
 * straight to the superclass, and IntentBuilder launches the activity from a context or either
 * kind of fragment.
 */
package ru.melritra.pandora.ui.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StatusBTEventDetailActivity_ extends StatusBTEventDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * These keys are the ones refresh reads; EVENT_JSON_EXTRA holds the EVENT_EXTRA key, whose
     * value becomes eventJson.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String EVENT_JSON_EXTRA = "ru.melritra.toyotares.EVENT_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Notifier owned by this activity; each setContentView overload fires it to rebind views.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Called while injectionHelper is installed as the current notifier, so the registration
     * attaches this activity to it and not to the previous one.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        refresh();
    }

    /**
     * Searches the support FragmentManager and returns null when no fragment has that id.
     */
    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Only keys present in the extras overwrite fields; absent keys keep their earlier values, and
     * null extras change nothing. The device id must have been stored as a Long, since it is read
     * as a Serializable and cast.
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
     * Unchecked generic cast; a mismatched view type surfaces as ClassCastException at the casts
     * in onViewChanged.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field gets the view with that resource id from the current layout, or null if the
        // layout has none.
        toolbar = ((Toolbar) finder.internalFindViewById(2131297045));
        addressView = ((TextView) finder.internalFindViewById(2131296856));
        timeView = ((TextView) finder.internalFindViewById(2131296492));
        iconView = ((ImageView) finder.internalFindViewById(2131296664));
        nameView = ((TextView) finder.internalFindViewById(2131296997));
        metkaView = ((TextView) finder.internalFindViewById(2131296743));
        brelokView = ((TextView) finder.internalFindViewById(2131296703));
        relay1View = ((ImageView) finder.internalFindViewById(2131296886));
        relay2View = ((ImageView) finder.internalFindViewById(2131296887));
        relay3View = ((ImageView) finder.internalFindViewById(2131296888));
        // The map comes from the fragment manager, not findViewById, so it is bound only if a
        // fragment with that id is attached; otherwise mapFragment is null.
        mapFragment = ((MapContainerFragment) findFragment(2131296739));
        // Last step, so setupToolbar can rely on the extras and on all the bindings above.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this instance's notifier, register and read extras, then run the parent
        // onCreate, which also runs the injector. Next restore the previous notifier, then set the
        // layout to trigger onViewChanged.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        setContentView(2131492957);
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
        // Notifying after the view tree is set means every content change rebinds the fields and
        // reruns setupToolbar.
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
        // The new intent's extras replace the fields, but the views and the screen built by
        // setupToolbar stay as they were.
        super.setIntent(newIntent);
        refresh();
    }

    /**
     * Launch helper for StatusBTEventDetailActivity_; the fragment constructors remember the
     * fragment so that it receives the result.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, StatusBTEventDetailActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), StatusBTEventDetailActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), StatusBTEventDetailActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, platform fragment, then Activity
         * context. A plain context uses startActivity, and the request code is lost.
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
