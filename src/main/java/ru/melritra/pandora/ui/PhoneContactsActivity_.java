/*
 * Subclass of PhoneContactsActivity that binds views, intent extras and event-bus handlers through
 * the AndroidAnnotations runtime. In onCreate it makes its own OnViewChangedNotifier current,
 * registers itself as a listener and copies the selected-menu, need-exit and device-id extras into
 * inherited fields before the base onCreate runs; setIntent repeats that copy. Every
 * setContentView overload then fires the notifier, which looks up the toolbar, list, empty view
 * and search view and calls setupToolbar, so those fields stay null until a layout is set. The
 * Otto handlers only forward to the superclass, and the nested builder creates and launches
 * intents for this class.
 */
package ru.melritra.pandora.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

public final class PhoneContactsActivity_
    extends PhoneContactsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read by refresh; callers must store an int for the menu, a boolean for the exit flag
     * and a Long for the device id, because those are the getters and the cast used there.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Notifier owned by this instance; onCreate makes it current only while this listener
     * registers, and the setContentView overrides fire it afterwards.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Static entry point for launching from a plain Context; the returned builder lets extras and
     * flags be chained before the start call.
     */
    public static PhoneContactsActivity_.PhoneContactsActivityIntentBuilder createIntentBuilder(Context context) {
        return new PhoneContactsActivity_.PhoneContactsActivityIntentBuilder(context);
    }

    /**
     * Must run while injector is the current notifier, so registerOnViewChangedListener attaches
     * this activity to injector rather than to whichever notifier was current before.
     */
    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        refresh();
    }

    /**
     * Only keys that are present overwrite fields, so a missing extra keeps the field's existing
     * value, and an intent with no extras changes nothing.
     */
    private void refresh() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // getSerializable returns the stored object, so a value that is not a Long throws
                // ClassCastException here; a stored null leaves deviceId null.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // The cast is unchecked here; a mismatch only shows up as a ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(resId));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs after every setContentView; a layout without one of these ids leaves that field
        // null, and a view of another type fails on the cast.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        listView = ((ListView) finder.internalFindViewById(R.id.listView));
        emptyView = ((TextView) finder.internalFindViewById(R.id.emptyView));
        searchView = ((SearchView) finder.internalFindViewById(R.id.searchView));
        // Called last so setupToolbar sees all four views already bound.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs injector and returns the previous notifier, which is put back
        // after super.onCreate; initInjector has to sit between these two calls.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        // Extras are already in their fields when the base onCreate runs, so it can read them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Works after the old notifier is restored because setContentView fires injector directly,
        // not the current notifier.
        setContentView(R.layout.activity_phone_contacts);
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

    /**
     * Each overload notifies injector only after the layout is attached, so view fields are
     * rebound every time the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    /**
     * Re-reads extras so values from the new intent replace the fields; keys absent from it keep
     * their previous values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        refresh();
    }

    /**
     * Builder created from a Context, a framework Fragment or a support Fragment; the fragment
     * constructors take the context from getActivity(), so the fragment must already be attached.
     */
    public static class PhoneContactsActivityIntentBuilder
        extends ActivityIntentBuilder<PhoneContactsActivity_.PhoneContactsActivityIntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null when the
         * builder is made from a Context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PhoneContactsActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PhoneContactsActivity_.class);
            this.fragment = fragment;
        }

        public PhoneContactsActivityIntentBuilder(Context context) {
            super(context, PhoneContactsActivity_.class);
        }

        public PhoneContactsActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PhoneContactsActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Picks the most specific origin, support fragment first, then framework fragment, then an
         * Activity context, so that origin's onActivityResult receives the result.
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
                // A context that is not an Activity cannot receive results, so the request code is
                // dropped and the activity is just started.
                context.startActivity(intent);
            }
            // Returns a starter bound to the same context for any follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }
    }

}
