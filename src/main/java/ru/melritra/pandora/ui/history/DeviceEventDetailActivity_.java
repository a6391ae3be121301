/*
 * Activity subclass that fills the parent's fields from intent extras, binds the event-detail
 * views and the map fragment once a layout is set, and re-exposes the parent's event-bus handlers.
 * onCreate makes this class's notifier current, registers the activity on it and reads the extras,
 * all before the parent's onCreate runs. Setting the content view then fires onViewChanged, which
 * binds the views and calls setupToolbar. setIntent re-reads the extras, and IntentBuilder starts
 * this class from a context or a fragment.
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

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceEventDetailActivity_
    extends DeviceEventDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier made current during onCreate so that inject registers this activity on it; every
     * setContentView override uses it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Extra keys read by refresh; a caller must put values under these exact strings for them to
     * reach the fields.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String EVENT_JSON_EXTRA = "ru.melritra.toyotares.EVENT_EXTRA";

    /**
     * This static method creates an intent builder to start {@link DeviceEventDetailActivity}.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    private void inject(Bundle instant) {
        // Must run while injector is the current notifier, which onCreate arranges, so the
        // listener is added to this activity's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        refresh();
    }

    private Fragment findFragment(int id) {
        // Returns null when the support fragment manager holds no fragment with this id, so
        // mapFragment is then left null.
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void refresh() {
        // A null bundle changes nothing, and keys missing from the extras leave the current field
        // values untouched; setIntent calls this again.
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            if (bundle.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) bundle.getInt(SELECTED_MENU_EXTRA));
            }
            if (bundle.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) bundle.getBoolean(NEED_EXIT_EXTRA));
            }
            if (bundle.containsKey(DEVICE_ID_EXTRA)) {
                // The stored value must be a Long, otherwise this cast throws ClassCastException.
                this.deviceId = ((Long) bundle.getSerializable(DEVICE_ID_EXTRA));
            }
            if (bundle.containsKey(EVENT_JSON_EXTRA)) {
                this.deviceKey = ((String) bundle.getString(EVENT_JSON_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred at the call site, so asking for the wrong view type fails
        // with ClassCastException where the result is used, not here.
        return ((T) (findViewById(id)));
    }

    /**
     * Invoked once the layout is set: binds the views and the map fragment, then sets up the toolbar.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null if the id is absent from the current layout.
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.addressText = ((TextView) finder.internalFindViewById(R.id.addressText));
        this.timeText = ((TextView) finder.internalFindViewById(R.id.timeStamp));
        this.eventIcon = ((ImageView) finder.internalFindViewById(R.id.eventIcon));
        this.eventNameText = ((TextView) finder.internalFindViewById(R.id.eventNameText));
        this.mapFragment = ((MapContainerFragment) findFragment(R.id.mapFragmentHistory));
        // Called last so setupToolbar sees every field bound above.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Keeps the previous notifier so it can be restored once the parent's onCreate has run,
        // limiting the swap to this stretch.
        OnViewChangedNotifier lastBinder = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Extras are read before super.onCreate, so the parent's onCreate already sees
        // selectedMenu, needExit and deviceId.
        inject(icicle);
        super.onCreate(icicle);
        OnViewChangedNotifier.replaceNotifier(lastBinder);
        // Setting the layout notifies injector, which calls onViewChanged and so setupToolbar
        // after the parent's onCreate has finished.
        setContentView(R.layout.activity_event_detail);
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so views are rebound whichever form
        // a caller uses.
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
        // Re-reads extras from the new intent; fields whose keys it lacks keep their old values.
        refresh();
    }

    /**
     * An intent builder for {@link DeviceEventDetailActivity}, started from a context or a fragment.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * At most one of the two fragment fields is set, by the matching constructor;
         * startForResult prefers them over the context.
         */
        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, DeviceEventDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), DeviceEventDetailActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), DeviceEventDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment that started the request when one was given;
            // otherwise it goes to an Activity context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context cannot receive a result, so the request code is dropped
                // and a plain start is made.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
