/*
 * Extends the assistance screen with view binding, intent extra reading and Otto bus wiring for
 * the AndroidAnnotations runtime. onCreate installs this instance's view-change notifier while the
 * parent creation runs, then sets the layout. Setting any content view notifies onViewChanged,
 * which looks up the views, attaches the add and help click handlers, and calls setupToolbar.
 * Intent extras are read before the parent creation and again on every setIntent. The bus handlers
 * only pass events to the parent, and AssistanceIntentBuilder starts this screen from a fragment,
 * an activity or another context.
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

public final class PandoraAssistanceActivity_ extends PandoraAssistanceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; each setContentView overload uses it to call back
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extra keys that readExtras copies into inherited fields.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the one it replaced, so
        // the registration inside restoreState lands on onViewChangedNotifier_. The previous
        // notifier is put back right after the parent creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        // The parent creation runs with the extras already read and before any views are bound, so
        // bundle is set by the time onViewChanged calls setupToolbar.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent creation. Binding the views and calling
        // setupToolbar through onViewChanged therefore happens once the bundle has been looked up.
        setContentView(2131492918);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers this activity as the listener on the current notifier, which onCreate has just
        // swapped to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so every content change re-binds the views
        // and runs setupToolbar again.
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
        // Re-reads extras for the new intent; keys missing from it leave the earlier values in
        // place.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or with a key absent, the inherited field keeps its current
        // value.
        if (extras_ != null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The device id is read back as a Serializable and cast to Long, so a value of
                // another type stored under this key throws here.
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
        // setupToolbar, called at the end, uses the layouts and text views without null checks, so
        // the layout must contain them. The add button and help view are checked and may be
        // absent.
        toolbar = ((Toolbar) hasViews.internalFindViewById(2131297045));
        inactiveLayout = ((ConstraintLayout) hasViews.internalFindViewById(2131296685));
        activeLayout = ((LinearLayout) hasViews.internalFindViewById(2131296683));
        priceText = ((TextView) hasViews.internalFindViewById(2131296483));
        daysLeftText = ((TextView) hasViews.internalFindViewById(2131296824));
        visitsLeftText = ((TextView) hasViews.internalFindViewById(2131297108));
        addButton = ((TextView) hasViews.internalFindViewById(R.id.add));
        callButton = ((TextView) hasViews.internalFindViewById(2131296806));
        statusText = ((TextView) hasViews.internalFindViewById(2131296997));
        // The help view is kept only as a local, since it is needed just to attach its click
        // handler.
        View view_help = hasViews.internalFindViewById( 2131296503 );
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping add starts the purchase of the first period.
                    PandoraAssistanceActivity_.this.refresh();
                }
            });
        }
        if (view_help != null) {
            view_help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PandoraAssistanceActivity_.this.openInfo();
                }
            });
        }
        // Runs after every binding, so each content view change redraws the screen from the
        // bundle.
        setupToolbar();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's variable type decides T, so a view of the wrong type fails
        // with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * Builder for starting this screen from a support fragment, so a result goes back to that
     * fragment.
     */
    public static AssistanceIntentBuilder intent(Fragment supportFragment) {
        return new AssistanceIntentBuilder(supportFragment);
    }

    /**
     * Remembers which kind of caller created it, so startForResult can route the result back to
     * that caller.
     */
    public static class AssistanceIntentBuilder
        extends ActivityIntentBuilder<AssistanceIntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public AssistanceIntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the intent's context.
            super(fragment.getActivity(), PandoraAssistanceActivity_.class);
            supportFragment = fragment;
        }

        public AssistanceIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraAssistanceActivity_.class);
            this.fragment = fragment;
        }

        public AssistanceIntentBuilder(Context context) {
            super(context, PandoraAssistanceActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, platform fragment, activity
            // context. A context that is not an activity can only start the screen plainly, so
            // requestCode is dropped in that case.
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
