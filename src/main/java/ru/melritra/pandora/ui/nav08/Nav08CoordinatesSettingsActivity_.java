/*
 * Completes the coordinate settings screen. onCreate reads extras from the launching intent, then
 * sets the layout. Setting the layout triggers onViewChanged, which looks up the views, wires the
 * activation row to loadSettings and calls setupToolbar. The notifier is current only for the span
 * of super.onCreate, and every setContentView variant reports to it, so onViewChanged runs after
 * each layout change. The event handlers are declared again here with @Subscribe and only forward
 * to the parent. A nested Builder starts the screen from a context or a fragment.
 */
package ru.melritra.pandora.ui.nav08;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.squareup.otto.Subscribe;

public final class Nav08CoordinatesSettingsActivity_ extends Nav08CoordinatesSettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * injectExtras reads these three keys back, so a caller must put extras under exactly these
     * strings.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Collects listeners registered while it is current and calls them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current and installs this one, so the
        // registration inside injectAndLoad attaches this activity here. The previous notifier is
        // restored right after super.onCreate, which keeps the swap local to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout ends in onViewChanged and setupToolbar, so the extras are already
        // injected when the fields are first filled.
        setContentView(2131492912);
    }

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // Each key is tested before it is read, so a missing extra keeps the field's current value
        // instead of resetting it to a default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // The device id travels as a Serializable and is cast back to Long.
                deviceId = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // All lookups in onViewChanged go through this method.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the view is in place, so lookups see the new hierarchy; the
        // other two variants follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupToolbar dereferences each of these fields, so every id here must exist in the
        // layout set in onCreate.
        toolbar = hasViews.internalFindViewById(2131297045);
        enableSwitch = ((android.support.v7.widget.SwitchCompat) hasViews.internalFindViewById(2131296662));
        gpsActivateText = ((android.widget.TextView) hasViews.internalFindViewById(2131296649));
        findTimeoutText = ((android.widget.TextView) hasViews.internalFindViewById(2131296651));
        findTimeoutSeekBar = ((android.widget.SeekBar) hasViews.internalFindViewById(2131296650));
        {
            // This row is optional: a click handler that opens the activation dialog is attached
            // only if the view is found.
            View view = hasViews.internalFindViewById(2131296648);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        Nav08CoordinatesSettingsActivity_.this.loadSettings();
                    }

                }
                );
            }
        }
        // Runs only after all view fields above are assigned, because it reads and wires each of
        // them.
        setupToolbar();
        setupToolbar();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent brings new extras; re-injecting them keeps selectedMenu, needExit and
        // deviceId in step, again only for keys that are present.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Starting point for callers that launch this screen; extras are added through the inherited
     * builder methods.
     */
    public static Nav08CoordinatesSettingsActivity_.Builder intentBuilder(Context context) {
        return new Nav08CoordinatesSettingsActivity_.Builder(context);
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

    @Subscribe
    @Override
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        super.onDevicesSettingsReceived(event);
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
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Subscribe
    @Override
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        super.onPCBaseReadySaveSettingsResponse(event);
    }

    @Subscribe
    @Override
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * Records which fragment, if any, it was created from, so startForResult can deliver the
     * result to that fragment.
     */
    public static class Builder
        extends ActivityIntentBuilder<Nav08CoordinatesSettingsActivity_.Builder>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public Builder(Context context) {
            super(context, Nav08CoordinatesSettingsActivity_.class);
        }

        public Builder(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), Nav08CoordinatesSettingsActivity_.class);
            fragment_ = fragment;
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Nav08CoordinatesSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of preference is support fragment, platform fragment, then an activity
            // context. A context that is not an activity cannot receive results, so it only starts
            // the screen and requestCode is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
