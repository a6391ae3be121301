/*
 * Activity subclass that copies intent extras, including the event JSON, into the parent's fields,
 * binds the toolbar once the device-service layout is set, and re-exposes the parent's event-bus
 * handlers. During onCreate the extras are read and this activity is registered on its own
 * notifier, both before the parent's onCreate runs. The setContentView that follows notifies it,
 * so onViewChanged binds the toolbar and calls setupToolbar, which parses the JSON. setIntent
 * re-reads the extras, and IntentBuilder launches this class.
 */
package ru.melritra.pandora.ui.history;

import android.app.Activity;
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

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceServiceEventDetailActivity_
    extends DeviceServiceEventDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only while inject and the parent's onCreate run, so this activity becomes its
     * listener; each setContentView fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * The value under this key lands in eventJson, which setupToolbar parses; without it eventJson
     * stays null.
     */
    public final static String EVENT_JSON_EXTRA = "ru.melritra.toyotares.EVENT_EXTRA";

    /**
     * This static method creates an intent builder to start {@link DeviceServiceEventDetailActivity}.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    private void inject(Bundle instant) {
        // Relies on onCreate having made injector the current notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        refresh();
    }

    private void refresh() {
        // Absent keys and a null bundle leave fields unchanged; setIntent calls this again for a
        // new intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            if (bundle.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) bundle.getInt(SELECTED_MENU_EXTRA));
            }
            if (bundle.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) bundle.getBoolean(NEED_EXIT_EXTRA));
            }
            if (bundle.containsKey(DEVICE_ID_EXTRA)) {
                // The stored value must be a Long, or this cast throws ClassCastException.
                this.deviceId = ((Long) bundle.getSerializable(DEVICE_ID_EXTRA));
            }
            if (bundle.containsKey(EVENT_JSON_EXTRA)) {
                this.eventJson = ((String) bundle.getString(EVENT_JSON_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // T is inferred at the call site, so a mismatched view type throws ClassCastException
        // there.
        return ((T) (findViewById(id)));
    }

    /**
     * Invoked once the layout is set: binds the toolbar, then sets it up.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        // The toolbar is bound first because setupToolbar works on it; no other view is bound,
        // since the parent looks up the map fragment itself.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Keeps the previous notifier so it can be restored after the parent's onCreate.
        OnViewChangedNotifier lastBinder = OnViewChangedNotifier.replaceNotifier(this.injector);
        // eventJson and the other fields are filled before super.onCreate and before the layout
        // triggers setupToolbar, which parses eventJson.
        inject(icicle);
        super.onCreate(icicle);
        OnViewChangedNotifier.replaceNotifier(lastBinder);
        // The layout is set after the previous notifier is restored; the override below still
        // notifies injector, so onViewChanged runs now.
        setContentView(R.layout.activity_device_service);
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
        // Reaches the parent's handler, which retries only a GeoZoneInteractor request.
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
        // All three setContentView forms notify, so binding happens whichever one is used.
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        super.setContentView(contentView, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keys missing from the new intent keep the previous values.
        refresh();
    }

    /**
     * An intent builder for {@link DeviceServiceEventDetailActivity}, started from a context or a fragment.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Set by at most one constructor; startForResult checks the support fragment first, then
         * this one.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, DeviceServiceEventDetailActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), DeviceServiceEventDetailActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), DeviceServiceEventDetailActivity_.class);
            this.fragment = fragment;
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
                // There is no Activity to receive a result, so requestCode is unused and a plain
                // start is made.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
