/*
 * Connects the tariff list screen to its layout and intent extras. onCreate makes its own notifier
 * current, registers the activity and reads the extras. It then runs the parent's onCreate,
 * restores the earlier notifier and sets the layout. Setting the layout notifies the listener, so
 * onViewChanged binds the toolbar and the list and then calls setupToolbar, which builds the
 * adapter. Each setContentView overload rebinds the views, and setIntent reads the extras again.
 * Otto handlers are declared again with @Subscribe and pass to the parent. The nested
 * IntentBuilder picks where a result should be delivered.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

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

public final class PandoraSputnikCompareTariffActivity_ extends PandoraSputnikCompareTariffActivity implements HasViews, OnViewChangedListener {
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * This notifier is what setContentView fires to run onViewChanged on this activity.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Static factory for a launcher that starts from a plain context.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Registers with the notifier that is current during onCreate. The extras are read before the
     * parent's onCreate runs.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        refresh();
    }

    /**
     * A missing extras bundle, or a missing key, leaves the field as it was.
     */
    private void refresh() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ru.melritra.toyotares.SELECTED_MENU_EXTRA")) {
                selectedMenu = extras_.getInt("ru.melritra.toyotares.SELECTED_MENU_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.toyotares.NEED_EXIT_EXTRA")) {
                needExit = extras_.getBoolean("ru.melritra.toyotares.NEED_EXIT_EXTRA");
            }
            if (extras_.containsKey("ru.melritra.toyotares.DEVICE_ID_EXTRA")) {
                // Casts the serialized value to Long. A value of any other type throws
                // ClassCastException.
                deviceId = (( Long ) extras_.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // Both views are bound after the layout is set. If an id is not found, its field is null.
        this.toolbar = ((Toolbar) paramViewFinder.internalFindViewById(2131297045));
        this.recyclerView = ((RecyclerView) paramViewFinder.internalFindViewById(2131296985));
        // Runs once recyclerView is assigned, because setupToolbar configures it and attaches the
        // adapter.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injectionHelper current and keeps the previous notifier so it can be restored.
        OnViewChangedNotifier otherInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);

        inject(savedInstanceState);
        // The extras are already filled, and the parent's onCreate sets the theme and PIN flags.
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(otherInjectionHelper);
        // Setting the layout last fires onViewChanged, which binds the views and builds the list.
        setContentView(2131492933);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated paramDeviceServiceCreated) {
        super.onDeviceServiceCreated(paramDeviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed paramDeviceServiceDestroyed) {
        super.onDeviceServiceDes(paramDeviceServiceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent paramErrorEvent) {
        super.onErrorEvent(paramErrorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken paramErrorToken) {
        super.onErrorTokenEvent(paramErrorToken);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain paramNeedTryAgain) {
        super.onNeedTryAgain(paramNeedTryAgain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved paramSettingsNotSaved) {
        super.onSettingsNotSaved(paramSettingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved paramSettingsSaved) {
        super.onSettingsSaved(paramSettingsSaved);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload notifies after the layout is applied. Calling it again recreates the
        // adapter through setupToolbar.
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView) {
        super.setContentView(paramView);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        super.setContentView(paramView, paramLayoutParams);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);

        // Updates selectedMenu, needExit and deviceId from the replacement intent.
        this.refresh();
    }

    /**
     * Launcher for the tariff list. It stores the source fragment so that results can be routed
     * back to it.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<PandoraSputnikCompareTariffActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikCompareTariffActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikCompareTariffActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraSputnikCompareTariffActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then Activity context. A
            // non-Activity context starts the activity without a result.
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
