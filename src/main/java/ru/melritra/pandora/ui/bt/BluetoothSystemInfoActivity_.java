/*
 * Extends the Bluetooth system info screen with intent extra reading, view binding and event bus
 * handler declarations, and adds a builder that launches it. onCreate first makes this activity's
 * notifier current, registers itself as the view listener and copies the extras into inherited
 * fields, and only then lets the superclass create itself. It then restores the earlier notifier
 * and sets the layout. Each setContentView overload fires onViewChanged, which looks up the
 * toolbar, list, swipe refresh and status text, then calls setupToolbar. The handler overrides add
 * nothing but @Subscribe and pass each event to the superclass.
 */
package ru.melritra.pandora.ui.bt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class BluetoothSystemInfoActivity_
        extends BluetoothSystemInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity's view listener; every setContentView overload asks it to notify, so the
     * view fields are looked up again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Runs while viewHelper is the current notifier (see onCreate), so the registration lands in
     * this activity's own notifier and not in another one.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        refresh();
    }

    /**
     * Copies extras from the current intent into inherited fields. A missing bundle or a missing
     * key leaves the field as it was; for example, an intent carrying only DEVICE_ID_EXTRA = 42L
     * sets deviceId to 42 and leaves selectedMenu and needExit untouched.
     */
    private void refresh() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }

        if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
        }
        if (extras_.containsKey(NEED_EXIT_EXTRA)) {
            needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
        }
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
            // The id travels as a Serializable and is cast to Long, so a sender must put a Long
            // under this key or the cast throws ClassCastException.
            deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
        }
    }
    @Override
    @Subscribe
    public void OnDmsSensorTelemetryResponse(DmsSensorTelemetryResponse res) {
        super.OnDmsSensorTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnKeychainTelemetryResponse(KeychainTelemetryResponse res) {
        super.OnKeychainTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse res) {
        super.OnMarkerTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnNavTelemetryResponse(NavTelemetryResponse res) {
        super.OnNavTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse res) {
        super.OnRelayTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnRhmModuleTelemetryResponse(RhmModuleTelemetryResponse res) {
        super.OnRhmModuleTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryDmsSensorsTelemetryResponse(SummaryDmsSensorsTelemetryResponse res) {
        super.OnSummaryDmsSensorsTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryKeychainsTelemetryResponse(SummaryKeychainsTelemetryResponse res) {
        super.OnSummaryKeychainsTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryMarkersTelemetryResponse(SummaryMarkersTelemetryResponse res) {
        super.OnSummaryMarkersTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryNavTelemetryResponse(SummaryNavTelemetryResponse res) {
        super.OnSummaryNavTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryRelaysTelemetryResponse(SummaryRelaysTelemetryResponse res) {
        super.OnSummaryRelaysTelemetryResponse(res);
    }
    @Override
    @Subscribe
    public void OnSummaryRhmModuleTelemetryResponse(SummaryRhmModuleTelemetryResponse res) {
        super.OnSummaryRhmModuleTelemetryResponse(res);
    }

    /**
     * The device service lifecycle events are re-declared the same way and go straight to the
     * superclass handlers.
     */
    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated res) {
        super.onDeviceServiceCreated(res);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed res) {
        super.onDeviceServiceDes(res);
    }

    /**
     * The error, retry and settings events follow the same pattern of subscribe here and handle in
     * the superclass.
     */
    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent ee) {
        super.onErrorEvent(ee);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken token) {
        super.onErrorTokenEvent(token);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain ta) {
        super.onNeedTryAgain(ta);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved ee) {
        super.onSettingsNotSaved(ee);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved res) {
        super.onSettingsSaved(res);
    }

    /**
     * refresh reads this key with getSerializable; callers must use the same string.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    /**
     * Starts a launch builder for this activity from a plain context; the fragment constructors
     * below are for launching from a fragment.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    /**
     * refresh reads this key with getInt, so the value must be an int, and the key before it with
     * getBoolean.
     */
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        /**
         * Picks the launcher in a fixed order: support fragment, then platform fragment, then an
         * Activity context. A context that is not an Activity cannot get a result back, so it
         * falls back to startActivity and the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        private android.app.Fragment fragment ;
        private android.support.v4.app.Fragment supportFragment ;


        public IntentBuilder(Context context) {
            super(context, BluetoothSystemInfoActivity_.class) ;
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment, so
         * startForResult sends the result back to the fragment.
         */
        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), BluetoothSystemInfoActivity_.class) ;
            this.fragment = fragment ;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), BluetoothSystemInfoActivity_.class) ;
            this.supportFragment = supportFragment ;
        }
    }

	/**
	 * The cast is unchecked; if the caller asks for the wrong view type, the error surfaces only
	 * where the result is used.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Notifies only after the superclass has installed the layout, so onViewChanged finds the new
	 * views.
	 */
	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

    /**
     * Reads the extras again so the fields follow the replacement intent; keys absent from the new
     * intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this activity's binder is the current one while the superclass is created
        final OnViewChangedNotifier previousRef = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the earlier notifier so view registrations made later do not land in this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousRef);
        // This call goes through the overload above and so runs onViewChanged once the layout is
        // in place.
        setContentView(2131492900);
    }

    /**
     * A view missing from the layout leaves its field null. setupToolbar is called only after all
     * four fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        this.listView = (StickyListHeadersListView) finder.internalFindViewById(R.id.info);
        this.swipeRefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeRefresh);
        this.statusText = (TextView) finder.internalFindViewById(R.id.statusText);

        setupToolbar();

    }
}
