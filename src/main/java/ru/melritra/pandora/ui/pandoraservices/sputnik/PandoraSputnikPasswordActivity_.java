/*
 * Adds view binding, intent extra parsing and event bus wiring to the password screen. onCreate
 * swaps in its own view-change notifier, registers itself, reads the extras, runs the parent's
 * onCreate and restores the previous notifier before inflating the layout. That setContentView
 * call notifies viewInjector, which calls onViewChanged to bind the toolbar and password field and
 * to wire the capture view to refresh. The nested Builder creates intents that open this screen.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class PandoraSputnikPasswordActivity_
        extends PandoraSputnikPasswordActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys read by readExtras; every screen of this flow uses the same strings, so one set of
     * extras is parsed the same way by each.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Per-instance notifier that receives this screen's registration during onCreate and is fired
     * by each setContentView overload.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static Builder newIntent(Context context) {
        return new Builder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    /**
     * Sets only the fields whose keys are present; for example, SELECTED_MENU_EXTRA=2 alone
     * updates selectedMenu and leaves needExit and deviceId as they were. With no extras bundle,
     * nothing changes.
     */
    private void readExtras() {
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            if (bundleExtras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = bundleExtras.getInt(SELECTED_MENU_EXTRA);
            }
            if (bundleExtras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = bundleExtras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (bundleExtras.containsKey(DEVICE_ID_EXTRA)) {
                // The extra must have been put as a Long; any other Serializable type throws a
                // ClassCastException here.
                deviceId = (Long) bundleExtras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    /**
     * Returns null when the id is not in the current layout; the cast to the caller's type is
     * unchecked.
     */
    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * The capture view is not stored, only wired to refresh; toolbar and passwordField are
     * assigned without null checks and are null if the layout lacks them.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        passwordField = (TextView) finder.internalFindViewById(R.id.password);
        View view = finder.internalFindViewById(R.id.capture);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraSputnikPasswordActivity_.this.refresh();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only registrations made
        // during this screen's creation go to viewInjector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Inflating here triggers onViewChanged through the override below, so passwordField is
        // bound before the user can tap capture.
        setContentView(R.layout.pandora_sputnik_password_layout);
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
     * Notifying after super.setContentView means the lookups in onViewChanged already see the new
     * views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    /**
     * A new intent makes the screen re-read the extras; keys missing from it keep their earlier
     * values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * The Fragment constructors use getActivity() as the context, so the fragment must be attached
     * when the builder is created.
     */
    public static class Builder extends ActivityIntentBuilder<Builder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikPasswordActivity_.class);
            this.fragment = fragment;
        }

        public Builder(Context context) {
            super(context, PandoraSputnikPasswordActivity_.class);
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikPasswordActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * The result goes to the support fragment, then the platform fragment, then an Activity
         * context. A plain Context cannot receive results, so it starts the screen normally and
         * drops the requestCode.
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
