/*
 * Subclass of the driver-count screen, built on AndroidAnnotations. It binds the toolbar and five
 * option views by resource id, and maps their clicks to refresh, selectOptionTwo through
 * selectOptionFour, and openContactInfo. onCreate routes view notifications to its own injector
 * while the superclass runs, then setContentView fires onViewChanged. It also reads the
 * BaseActivity extras from the intent, redeclares the event handlers with @Subscribe, and provides
 * the intent builder for this screen.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraInsuranceDriversActivity_ extends PandoraInsuranceDriversActivity implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView variant; that notification runs onViewChanged and attaches
     * the clicks.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Registers this screen as the listener on the current notifier, which onCreate has just
     * swapped to injector, then reads the extras.
     */
    private void initializeInjector(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Only keys present in the extras overwrite the inherited menu, exit and device-id fields. A
     * null bundle leaves all three as they were.
     */
    private void readExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }

            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }

            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = (java.lang.Long) extras_.getSerializable(DEVICE_ID_EXTRA);
            }

        }
    }

    /**
     * Casts without a check, so a wrong expected type fails only where the view is used.
     */
    @Override
    public  <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * The option views are locals because they are needed only to attach listeners. A view missing
     * from the layout is skipped, so its option cannot be chosen.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((android.support.v7.widget.Toolbar) finder.internalFindViewById(2131297045));
        // Options one to four set driver counts 1 to 4; the contact option sets 0.
        View optionOne = ((View) finder.internalFindViewById(2131296554));
        View optionTwo = ((View) finder.internalFindViewById(2131296555));
        View optionThree = ((View) finder.internalFindViewById(2131296556));
        View optionFour = ((View) finder.internalFindViewById(2131296557));
        View contactOption = ((View) finder.internalFindViewById(2131296327));
        if (optionOne!= null) {
            optionOne.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriversActivity_.this.refresh();
                }
            });
        }
        if (optionTwo!= null) {
            optionTwo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriversActivity_.this.selectOptionTwo();
                }
            });
        }
        if (optionThree!= null) {
            optionThree.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriversActivity_.this.selectOptionThree();
                }
            });
        }
        if (optionFour!= null) {
            optionFour.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriversActivity_.this.selectOptionFour();
                }
            });
        }
        if (contactOption!= null) {
            contactOption.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View param0) {
                    PandoraInsuranceDriversActivity_.this.openContactInfo();
                }
            });
        }
    }

    /**
     * super.onCreate runs with injector installed, and the previous notifier is restored after it.
     * The layout is set only then, so onViewChanged runs after the base setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initializeInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(2131492922);
    }

    @Subscribe
@Override
    public void onDeviceServiceCreated(final ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
        return;
    }

    @Subscribe
@Override
    public void onDeviceServiceDes(final ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
        return;
    }

    @Subscribe
@Override
    public void onErrorEvent(final ru.melritra.pandora.otto.events.global.ErrorEvent event) {
        super.onErrorEvent(event);
        return;
    }

    @Subscribe
@Override
    public void onErrorTokenEvent(final ru.melritra.pandora.otto.events.global.ErrorToken event) {
        super.onErrorTokenEvent(event);
        return;
    }

    @Subscribe
@Override
    public void onNeedTryAgain(final ru.melritra.pandora.otto.events.global.NeedTryAgain event) {
        super.onNeedTryAgain(event);
        return;
    }

    @Subscribe
@Override
    public void onSettingsNotSaved(final ru.melritra.pandora.otto.events.pandora.SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
        return;
    }

    @Subscribe
@Override
    public void onSettingsSaved(final ru.melritra.pandora.otto.events.pandora.SettingsSaved event) {
        super.onSettingsSaved(event);
        return;
    }

    /**
     * Every setContentView variant notifies after the content is set, so the listeners go onto the
     * views of the latest layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    /**
     * Re-reads the extras so the inherited fields match the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Returns a builder for an intent that opens this screen from any context.
     */
    public static PandoraInsuranceDriversActivity_ .DriversIntentBuilder createIntent(Context context) {
        return new PandoraInsuranceDriversActivity_ .DriversIntentBuilder(context);
    }

    /**
     * The fragment constructors take their context from the fragment's activity and keep the
     * fragment so a result can be delivered to it.
     */
    public static class DriversIntentBuilder
        extends ActivityIntentBuilder<PandoraInsuranceDriversActivity_ .DriversIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DriversIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraInsuranceDriversActivity_.class);
            this.fragment = fragment;
        }

        public DriversIntentBuilder(Context context) {
            super(context, PandoraInsuranceDriversActivity_.class);
        }

        public DriversIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsuranceDriversActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Delivers the result to the support fragment if one is set, else the platform fragment,
         * else an Activity context. With any other context the intent starts without a request
         * code, so no result returns.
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
