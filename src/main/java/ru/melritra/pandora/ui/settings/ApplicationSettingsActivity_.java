/*
 * Binds views and intent extras into ApplicationSettingsActivity and provides a builder that
 * launches it. During onCreate this instance's OnViewChangedNotifier is made current so that
 * registration and extras reading happen before the parent onCreate; the previous notifier is then
 * restored and the layout is inflated. Every setContentView overload fires the notifier, and
 * onViewChanged fetches the toolbar, tab strip and pager before it calls setupToolbar, which
 * builds the tabs. The event-bus handlers are re-declared with @Subscribe and pass each event to
 * the parent.
 */
package ru.melritra.pandora.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class ApplicationSettingsActivity_ extends ApplicationSettingsActivity implements HasViews, OnViewChangedListener {

    /**
     * Keys under which callers put the selected menu, exit flag and device id; readExtras looks up
     * exactly these strings.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Notifier owned by this activity; listeners registered during onCreate land here, and each
     * setContentView fires it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Builder entry point; the returned builder targets this class from the given context.
     */
    public static ApplicationSettingsActivity_.IntentBuilder intent(Context context) {
        return new ApplicationSettingsActivity_.IntentBuilder(context);
    }

    /**
     * Depends on injectionHelper being current, because the static registration call adds this
     * listener to whichever notifier is installed at that moment.
     */
    private void bindInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    /**
     * A key is applied only if present: absent keys leave the fields as they were, and an intent
     * with no extras changes nothing.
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
                // The id is stored as a Serializable Long, so it may be null, and a value of
                // another type under this key fails the cast.
                this.deviceId = (Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type only throws where the caller stores the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.tabLayout = ((TabLayout) finder.internalFindViewById(R.id.tabLayout));
        this.viewPager = ((ViewPager) finder.internalFindViewById(R.id.viewPager));
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of injection and the parent onCreate;
        // the old one is put back before the layout is inflated.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        bindInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // Setting the layout goes through the override below, which triggers the binding in
        // onViewChanged.
        setContentView(2131492896);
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
        // Firing after the content change lets onViewChanged see the new views; because all
        // overloads do this, any new content rebinds the fields and builds a fresh tab adapter.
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
        // The replacement intent becomes the extras source and the fields are re-read; keys it
        // lacks keep their earlier values.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Creates the launch intent for this activity from a context, a framework fragment or a
     * support fragment, keeping the fragment so that it can receive the result.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ApplicationSettingsActivity_.IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ApplicationSettingsActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ApplicationSettingsActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ApplicationSettingsActivity_.class);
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
