package ru.melritra.pandora.ui.pandoraservices;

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

import unnamed.ActivityIntentBuilder;
import unnamed.Subscribe;
import unnamed.ViewBindable;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Subclass that binds views, reads launch extras and routes bus events to the base class; this is
 * the class that should be launched.
 */
public final class PandoraVipActivity_ extends PandoraVipActivity
    implements ViewBindable, ViewFinder
{

    private final ViewBinder viewInjector = new ViewBinder();
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The binder is swapped in only around super.onCreate so registration inside it goes to
        // this instance, then restored for any outer screen.
        ViewBinder previousInjector = ViewBinder.replace(viewInjector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replace(previousInjector);
        // Layout is set after super.onCreate; setContentView then triggers view binding, which
        // ends in setupToolbar.
        setContentView(R.layout.activity_vip);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds, so fields always point to the views of the latest
        // layout.
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewsChanged(this);
    }

    /**
     * Replacing the intent rereads the extras so fields follow the new launch data.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    private void restoreState(Bundle savedInstanceState) {
        ViewBinder.register(this);
        readExtras();
    }

    private void readExtras() {
        // With no extras the fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
        }
        if (extras_.containsKey(NEED_EXIT_EXTRA)) {
            needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
        }
        // Only present keys are copied; an absent key does not reset a field.
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
            // Read as a serializable Long, so the sender must put a Long, not an int.
            timestamp = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
        }
    }

    @Override
    public <T extends View>T findView(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.toolbar = ((Toolbar) finder.findView(R.id.toolbar));
        this.purchaseLayout = ((ConstraintLayout) finder.findView(R.id.purchaseLayout));
        this.activeLayout = ((LinearLayout) finder.findView(R.id.activeLayout));
        this.requestButton = ((LinearLayout) finder.findView(R.id.requestButton));
        this.daysLeftText = ((TextView) finder.findView(R.id.daysLeftText));
        this.smsLeftText = ((TextView) finder.findView(R.id.smsLeftText));
        this.daysLeftLabel = ((TextView) finder.findView(R.id.daysLeftLabel));
        this.stateIndicator = ((TextView) finder.findView(R.id.statusIndicator));
        this.statusText = ((TextView) finder.findView(R.id.statusText));
        this.quarterPriceText = ((TextView) finder.findView(R.id.quarterPriceText));
        this.halfYearPriceText = ((TextView) finder.findView(R.id.halfYearPriceText));
        this.yearPriceText = ((TextView) finder.findView(R.id.yearPriceText));
        this.halfYearSavingText = ((TextView) finder.findView(R.id.halfYearSavingText));
        this.yearSavingText = ((TextView) finder.findView(R.id.yearSavingText));
        // Views may be absent from a layout; each listener is attached only when its view exists.
        View quarterButton = finder.findView(R.id.refresh);
        View halfYearButton = finder.findView(R.id.buyHalfYearButton);
        View yearButton = finder.findView(R.id.buyYearButton);
        View contactOptionsView = finder.findView(R.id.contactOptions);
        View callOptionsView = finder.findView(R.id.callOptions);
        View stateInfoView = finder.findView(R.id.stateInfo);
        if (quarterButton != null) {
            quarterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.refresh();
                }

            }
            );
        }
        if (halfYearButton != null) {
            halfYearButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.buyHalfYear();
                }

            }
            );
        }
        if (yearButton != null) {
            yearButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.buyYear();
                }

            }
            );
        }
        if (contactOptionsView != null) {
            contactOptionsView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.showContactOptions();
                }

            }
            );
        }
        if (callOptionsView != null) {
            callOptionsView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.showCallOptions();
                }

            }
            );
        }
        if (stateInfoView != null) {
            stateInfoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraVipActivity_.this.openStateInfo();
                }

            }
            );
        }
        // Runs last so every field is bound before setupToolbar reads them.
        setupToolbar();
    }

    /**
     * Overrides exist only to carry the subscription annotation; the work stays in the base class.
     */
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
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    @Subscribe
    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    /**
     * The builder takes the host activity from the fragment, so the fragment must be attached.
     */
    public static PandoraVipActivity_ .IntentBuilder builder(Fragment fragment) {
        return new PandoraVipActivity_ .IntentBuilder(fragment);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PandoraVipActivity_ .IntentBuilder>
    {

        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PandoraVipActivity_ .class);
        }

        /**
         * Keeps the fragment so the launch can be started from it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraVipActivity_ .class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraVipActivity_ .class);
            nativeFragment = fragment;
        }

    }

}
