/*
 * Extends the manager screen with view binding, intent extra reading and Otto bus wiring for the
 * AndroidAnnotations runtime. onCreate installs this instance's view-change notifier for the
 * parent creation, restores the previous one, then sets the layout. Every setContentView overload
 * notifies onViewChanged, which looks up the views, attaches the add and help click handlers, and
 * calls setupToolbar. Extras are read before the parent creation and again on each setIntent. The
 * bus handlers delegate to the parent, and ManagerIntentBuilder routes a start-for-result through
 * a support fragment, a platform fragment or an activity.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class PandoraManagerActivity_ extends PandoraManagerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overloads fire to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keys that readExtras copies into inherited fields when present.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes restoreState register this activity on onViewChangedNotifier_ rather than
        // on the notifier that was current before. The old notifier returns once the parent
        // creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        // By now the extras have been read, and no view is bound yet. The parent creation
        // therefore looks up bundle before onViewChanged can call setupToolbar.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent creation is what triggers the binding and the first
        // setupToolbar call with the bundle already known.
        setContentView(2131492927);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the view is set means each content change re-binds the views and re-runs
        // setupToolbar.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the extras source; keys absent from it keep the values read
        // earlier.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras, or a missing key, leave the inherited field as it was.
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // Stored as a Serializable and cast to Long, so a value of another type under this
                // key throws here.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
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
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorEvent) {
        super.onErrorTokenEvent(errorEvent);
    }

    // Binds the layout's views and click handlers once the content view is set
    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupToolbar at the end uses the layouts, text views and both call buttons without null
        // checks, so the layout must contain them. Only the add button and help view are checked
        // before use.
        toolbar = ((Toolbar) hasViews.internalFindViewById(2131297045));
        inactiveLayout = ((ConstraintLayout) hasViews.internalFindViewById(2131296685));
        activeLayout = ((LinearLayout) hasViews.internalFindViewById(2131296684));
        managerNameText = ((TextView) hasViews.internalFindViewById(2131296783));
        daysLeftText = ((TextView) hasViews.internalFindViewById(2131296824));
        priceText = ((TextView) hasViews.internalFindViewById(2131296483));
        callButton = ((TextView) hasViews.internalFindViewById(2131296419));
        requestCallButton = ((TextView) hasViews.internalFindViewById(2131296736));
        statusText = ((TextView) hasViews.internalFindViewById(2131296997));
        add = ((TextView) hasViews.internalFindViewById(R.id.add));
        // The help view is kept as a local, since it is needed only to attach its click handler.
        View view_help = hasViews.internalFindViewById( 2131296503 );
        if (add != null) {
            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping add buys the first period through refresh.
                    PandoraManagerActivity_.this.refresh();
                }
            });
        }
        if (view_help != null) {
            view_help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PandoraManagerActivity_.this.openInfo();
                }
            });
        }
        // Runs after each binding, so each content view change redraws the screen and wires the
        // call buttons again.
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the caller's variable, so a view of the wrong type
        // fails with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * Starts this screen from a support fragment, which then receives any result.
     */
    public static ManagerIntentBuilder intent(Fragment supportFragment) {
        return new ManagerIntentBuilder(supportFragment);
    }

    /**
     * Keeps the caller that built it, so startForResult can deliver the result back to that
     * caller.
     */
    public static class ManagerIntentBuilder
        extends ActivityIntentBuilder<ManagerIntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public ManagerIntentBuilder(Fragment fragment) {
            // The fragment's host activity is the context the intent is built with.
            super(fragment.getActivity(), PandoraManagerActivity_.class);
            supportFragment = fragment;
        }

        public ManagerIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraManagerActivity_.class);
            this.fragment = fragment;
        }

        public ManagerIntentBuilder(Context context) {
            super(context, PandoraManagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context. Any other context cannot receive a result, so the screen is started plainly
            // and requestCode is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            // Returned for follow-up calls on the starting context.
            return new PostActivityStarter(context);
        }
    }

}
