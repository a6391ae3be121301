/*
 * Extends the settings activity with view binding, click wiring, intent-extra injection, result
 * routing and a launcher, using the AndroidAnnotations runtime. onCreate reads any extras, runs
 * the parent's creation and then sets the layout. The layout change fires onViewChanged, which
 * binds all fourteen views and attaches five click listeners. It then calls setupToolbar, which
 * fills the widgets from the store. onActivityResult passes the device picker's result on to
 * onDeviceResult. Each bus handler is declared again with @Subscribe and only delegates to the
 * parent.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.PandoraConstants;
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

public final class SmartWatchSettingsActivity_
    extends SmartWatchSettingsActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Fired by each setContentView overload so the views are bound again.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    /**
     * Entry point for callers that open the settings screen.
     */
    public static SmartWatchSettingsActivity_.IntentBuilder intentBuilder(Context context) {
        return new SmartWatchSettingsActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // make this activity's notifier current while the base class is created, then restore the previous one
        OnViewChangedNotifier lastNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registering while viewNotifier is current ties onViewChanged to this activity. Extras
        // are already set when the parent's onCreate runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previously current notifier so later registrations do not land here.
        OnViewChangedNotifier.replaceNotifier(lastNotifier);
        // Set after super.onCreate has started the watch service. The resulting onViewChanged
        // leads to setupToolbar and updateViews, which read the settings store.
        setContentView(2131492955);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Only keys that are present overwrite the inherited fields, and a missing bundle changes
     * nothing. DEVICE_ID_EXTRA must hold a Long, or the cast throws ClassCastException.
     */
    private void injectExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = args_.getInt(SELECTED_MENU_EXTRA);
            }
            if (args_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = args_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (args_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = ((Long) args_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public void setContentView(View viewRoot) {
        super.setContentView(viewRoot);
        // Setting the content again binds every view again and reruns updateViews, which
        // overwrites unsaved edits with stored values.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View viewRoot, ViewGroup.LayoutParams lp) {
        super.setContentView(viewRoot, lp);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        viewNotifier.notifyViewChanged(this);
    }

    @Subscribe
    @Override
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    @Subscribe
    @Override
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent has its extras read again. Keys it lacks keep their earlier values.
        injectExtras();
    }

    @Subscribe
    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Subscribe
    @Override
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view whose type does not match its field fails with ClassCastException
        // at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All bindings come before the listeners and setupToolbar, because updateViews uses every
        // one of these fields. A missing id would leave its field null.
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.summaryText = ((TextView) finder.internalFindViewById(R.id.summary_text));
        this.resetLabel = ((TextView) finder.internalFindViewById(R.id.reset_label));
        this.unbindLabel = ((TextView) finder.internalFindViewById(R.id.unbind_label));
        this.notificationLabel = ((TextView) finder.internalFindViewById(R.id.notification_label));
        this.notificationToggle = ((SwitchCompat) finder.internalFindViewById(R.id.notification_toggle));
        this.silentSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.silent_switch));
        this.trackingSwitch = ((SwitchCompat) finder.internalFindViewById(R.id.tracking_switch));
        this.contactsToggle = ((SwitchCompat) finder.internalFindViewById(R.id.contacts_toggle));
        this.locationToggle = ((SwitchCompat) finder.internalFindViewById(R.id.location_toggle));
        this.contactsLayout = ((LinearLayout) finder.internalFindViewById(R.id.sos_layout));
        this.locationLayout = ((LinearLayout) finder.internalFindViewById(R.id.tracking_layout));
        this.primaryText = ((EditText) finder.internalFindViewById(R.id.primary_text));
        this.secondaryText = ((EditText) finder.internalFindViewById(R.id.secondary_text));
        {
            // check_all_sos is looked up only to attach its listener. The null check lets a layout
            // without it still load.
            View view = finder.internalFindViewById(R.id.check_all_sos);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        // Opens the SOS phones screen through refresh.
                        SmartWatchSettingsActivity_.this.refresh();
                    }

                });
            }
        }
        {
            // Reuses the field bound above rather than looking it up again. A null view just gets
            // no listener.
            View view = notificationLabel;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        SmartWatchSettingsActivity_.this.openAppNotifications();
                    }

                });
            }
        }
        {
            // Tapping the reset label asks for confirmation before the service resets its
            // settings.
            View view = resetLabel;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        SmartWatchSettingsActivity_.this.showResetDialog();
                    }

                });
            }
        }
        {
            // Unbinding needs the watch service; without one, the tap does nothing.
            View view = unbindLabel;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        SmartWatchSettingsActivity_.this.unbindDevice();
                    }

                });
            }
        }
        {
            // A switch has already changed state when onClick runs, so checkTrackingAllowed sees
            // the new value. updateViews never puts an RxView stream on this switch, so nothing
            // replaces this listener.
            View view = trackingSwitch;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        SmartWatchSettingsActivity_.this.checkTrackingAllowed();
                    }

                });
            }
        }
        // Runs last, after every view and listener is in place.
        setupToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the device picker's request code is handled here. Other codes go no further than
        // super.
        switch (requestCode) {
            case PandoraConstants.BLE_DEVICES_ACTIVITY_REQUEST_CODE:
                onDeviceResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SmartWatchSettingsActivity_.IntentBuilder>
    {

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches through the support fragment first, then the platform fragment, then an
            // Activity context. Any other context falls back to plain startActivity, and no result
            // returns.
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

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SmartWatchSettingsActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            // The fragment has to be attached, because getActivity supplies the context the intent
            // is built with.
            super((fragment.getActivity()), SmartWatchSettingsActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super((fragment.getActivity()), SmartWatchSettingsActivity_.class);
            this.fragment = fragment;
        }

    }

}
