/*
 * Final subclass that binds PandoraSputnikOfertaActivity to its layout and launch intent. onCreate
 * registers the activity as a view-changed listener and copies intent extras into base fields
 * before the base onCreate, then sets the content view; that fires onViewChanged, which looks up
 * the toolbar and WebView, wires the two bottom buttons to refresh and openIntro, and only then
 * calls setupToolbar, which configures the WebView and loads the page. IntentBuilder builds the
 * launch intent from a Context or fragment, and the @Subscribe overrides re-declare the base
 * handlers on this class, where Otto looks for them.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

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

public final class PandoraSputnikOfertaActivity_ extends PandoraSputnikOfertaActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys a sender must use for these extras; they hold the same strings as in the Note subclass,
     * so one intent's extras suit either screen.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Holds the listener registered during initialize and calls it on each setContentView below.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException when onViewChanged
        // assigns it.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so initialize registers into it, and restores the
        // previous notifier once super.onCreate returns. Extras are in place before the base class
        // runs its own onCreate.
        OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Called after the swap is undone; it still notifies this activity through the field-based
        // overrides below.
        setContentView(R.layout.activity_global_with_orange_toolbar_and_two_bottom_buttons);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so the view fields and button listeners are bound again each
        // time the content changes.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Overwrites a field only for keys present in the extras; missing keys and a null bundle leave
     * the fields as they were.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // The extra must be stored as a Long for this cast to succeed.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Missing views come back null; toolbar and webView are not checked here.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        webView = ((WebView) finder.internalFindViewById(R.id.webView));
        // Each of the two bottom buttons is wired only if the layout has it, and a missing one is
        // skipped.
        View view = finder.internalFindViewById(2131296467);
        View view2 = finder.internalFindViewById(2131296533);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikOfertaActivity_.this.refresh();
                }

            });
        }
        if (view2!= null) {
            view2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikOfertaActivity_.this.openIntro();
                }

            });
        }
        // Must stay after the webView lookup, because setupToolbar configures webView and loads
        // the page; it runs again each time setContentView is called.
        setupToolbar();
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Builds the launch intent; which constructor is used decides how startForResult launches the
     * screen.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Set by the support-fragment constructor; with the plain fragment field, at most one is
         * non-null.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikOfertaActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            // The fragment's activity becomes the context, so it must be attached when this runs.
            super(supportFragment.getActivity(), PandoraSputnikOfertaActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikOfertaActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go back to the support fragment first, then the plain fragment, then an
            // Activity context. A non-Activity context falls to plain startActivity, which drops
            // requestCode and returns no result.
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

    /**
     * @see ru.melritra.pandora.BaseActivity#onDeviceServiceCreated(ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated)
     */
    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onDeviceServiceDes(ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed)
     */
    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onErrorEvent(ru.melritra.pandora.otto.events.global.ErrorEvent)
     */
    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onErrorTokenEvent(ru.melritra.pandora.otto.events.global.ErrorToken)
     */
    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onNeedTryAgain(ru.melritra.pandora.otto.events.global.NeedTryAgain)
     */
    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onSettingsNotSaved(ru.melritra.pandora.otto.events.pandora.SettingsNotSaved)
     */
    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onSettingsSaved(ru.melritra.pandora.otto.events.pandora.SettingsSaved)
     */
    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras as soon as the intent is replaced; fields for keys the new intent lacks
        // keep their values.
        injectExtras_();
    }

    /**
     * Entry point for other screens to build this screen's intent from a Context.
     */
    public static PandoraSputnikOfertaActivity_.IntentBuilder createBuilder(Context context) {
        return new PandoraSputnikOfertaActivity_.IntentBuilder(context);
    }

}
