/*
 * Wires the bundle screen to its views and intent extras through the AndroidAnnotations notifier
 * mechanism. onCreate installs this activity's notifier, registers the activity as a listener and
 * reads the extras. It then runs the parent's onCreate, restores the earlier notifier and sets the
 * layout. Setting the layout notifies the listener, so onViewChanged binds the toolbar and the
 * four views and then calls setupToolbar. Otto handlers are declared again with @Subscribe and
 * pass straight to the parent. An IntentBuilder starts the screen from a context or a fragment.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraNavSmartActivity_ extends PandoraNavSmartActivity implements HasViews, OnViewChangedListener {
    /**
     * Extra keys shared with the parent's fields. refresh reads the same literal strings.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Per-instance notifier. setContentView tells it the views changed, which in turn triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Builds a launcher for a support-library fragment. The host activity becomes the builder's
     * context.
     */
    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);

    }

    /**
     * Registration goes to whichever notifier is current, which onCreate has just set to
     * injectionHelper. The extras are read before the parent's onCreate runs.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        refresh();
    }

    /**
     * Copies the three extras into the inherited fields. A missing bundle or a missing key leaves
     * that field's earlier value untouched.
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
                // The device id is stored as a Serializable and cast to Long. A value of any other
                // type would fail here with a ClassCastException.
                deviceId = (( Long ) extras_.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives the notifier a way to look up views on this activity.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // The views are found by resource id after the layout is set. An id missing from the
        // layout leaves its field null.
        this.toolbar = ((Toolbar) paramViewFinder.internalFindViewById(2131297045));
        this.infoLayout = ((LinearLayout) paramViewFinder.internalFindViewById(R.id.info));
        this.nameView = ((TextView) paramViewFinder.internalFindViewById(2131297018));
        this.daysView = ((TextView) paramViewFinder.internalFindViewById(2131296824));
        this.statusView = ((TextView) paramViewFinder.internalFindViewById(2131296997));
        this.callButton = ((TextView) paramViewFinder.internalFindViewById(2131296895));
        // Runs only after every view field is assigned, because setupToolbar writes text into
        // them.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes injectionHelper the current notifier and returns the one it
        // replaced, so it can be put back afterwards.
        OnViewChangedNotifier otherInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);

        inject(savedInstanceState);
        // By this point the extras are already in the fields, and the parent's onCreate loads the
        // bundle that setupToolbar will need.
        super.onCreate(savedInstanceState);

        // Puts back the earlier notifier so that registrations made elsewhere are not added to
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(otherInjectionHelper);
        // Comes last, because it fires onViewChanged and so setupToolbar, which needs the bundle
        // loaded in the parent's onCreate.
        setContentView(2131492929);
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
        // Each setContentView overload notifies after the layout is in place, so views are bound
        // again whenever the content changes.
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

        // Reads the extras again so a replacement intent updates selectedMenu, needExit and
        // deviceId.
        this.refresh();
    }

    /**
     * Launcher for this screen. It keeps the fragment it came from so that results go back to that
     * fragment.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<PandoraNavSmartActivity_.IntentBuilder> {
        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PandoraNavSmartActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraNavSmartActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraNavSmartActivity_.class);
            this.supportFragment = fragment;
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
            // The returned helper is tied to the builder's context, whichever branch started the
            // activity.
            return new PostActivityStarter(context);
        }
    }

}
