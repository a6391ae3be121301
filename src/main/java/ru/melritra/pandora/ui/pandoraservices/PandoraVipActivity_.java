/*
 * Concrete VIP screen. It copies intent extras into inherited fields, binds the views declared in
 * PandoraVipActivity, attaches their click handlers, and re-declares the base event handlers
 * marked @Subscribe for the Otto bus. onCreate registers this object as a view-change listener,
 * reads the extras, runs the parent onCreate and then sets the layout. Setting any content view
 * fires onViewChanged, which looks up the views, attaches the listeners and finally calls
 * setupToolbar to draw the bundle. IntentBuilder starts the screen from a context, an activity or
 * a fragment.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraVipActivity_ extends PandoraVipActivity
    implements OnViewChangedListener, HasViews
{

    /**
     * Per-instance notifier that holds the listener registered during onCreate; every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Intent extra keys read by readExtras; each of them is optional.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewInjector the current notifier so the registration in restoreState lands on it;
        // the previous notifier is put back right after the parent onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        restoreState(savedInstanceState);
        // Runs the parent setup before any layout exists; views are bound only by the
        // setContentView call that follows.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Inflating the layout fires onViewChanged, which binds the fields and then calls
        // setupToolbar, so drawing happens only once the views exist.
        setContentView(R.layout.activity_vip);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is set, so the listener looks up views in the new
        // hierarchy.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent has its extras copied again, so the inherited fields follow the newest
        // intent.
        readExtras();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Registers against the notifier swapped in by onCreate, so it must run between the two
        // replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    private void readExtras() {
        // Without extras all three fields keep their current values; each key is copied only when
        // present, so an absent key never overwrites a value.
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
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
            // The device id is read back as a Serializable and cast to Long.
            deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
        }
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the view class, and nothing is checked
        // at this point.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through the finder passed in; an id missing from the layout leaves its
        // field null.
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.purchaseLayout = ((ConstraintLayout) finder.internalFindViewById(R.id.purchaseLayout));
        this.activeLayout = ((LinearLayout) finder.internalFindViewById(R.id.activeLayout));
        this.requestButton = ((LinearLayout) finder.internalFindViewById(R.id.requestButton));
        this.daysLeftText = ((TextView) finder.internalFindViewById(R.id.daysLeftText));
        this.smsLeftText = ((TextView) finder.internalFindViewById(R.id.smsLeftText));
        this.daysLeftLabel = ((TextView) finder.internalFindViewById(R.id.daysLeftLabel));
        this.stateIndicator = ((TextView) finder.internalFindViewById(R.id.statusIndicator));
        this.statusText = ((TextView) finder.internalFindViewById(R.id.statusText));
        this.quarterPriceText = ((TextView) finder.internalFindViewById(R.id.quarterPriceText));
        this.halfYearPriceText = ((TextView) finder.internalFindViewById(R.id.halfYearPriceText));
        this.yearPriceText = ((TextView) finder.internalFindViewById(R.id.yearPriceText));
        this.halfYearSavingText = ((TextView) finder.internalFindViewById(R.id.halfYearSavingText));
        this.yearSavingText = ((TextView) finder.internalFindViewById(R.id.yearSavingText));
        // The view with id refresh is the 3-month buy button and calls refresh.
        View quarterButton = finder.internalFindViewById(R.id.refresh);
        View halfYearButton = finder.internalFindViewById(R.id.buyHalfYearButton);
        View yearButton = finder.internalFindViewById(R.id.buyYearButton);
        View contactOptionsView = finder.internalFindViewById(R.id.contactOptions);
        View callOptionsView = finder.internalFindViewById(R.id.callOptions);
        View stateInfoView = finder.internalFindViewById(R.id.stateInfo);
        // Click targets are wired only when found in the layout, so a layout lacking one of them
        // still binds the rest.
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
        // Drawing comes last, after every field above is set, because setupToolbar reads these
        // views.
        setupToolbar();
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
     * Entry for support-library fragments; the fragment's activity becomes the builder context.
     */
    public static PandoraVipActivity_ .IntentBuilder intent(Fragment fragment) {
        return new PandoraVipActivity_ .IntentBuilder(fragment);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PandoraVipActivity_ .IntentBuilder>
    {

        /**
         * At most one of the two fragment fields is set, by the matching constructor; both stay
         * null for a plain context.
         */
        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PandoraVipActivity_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraVipActivity_ .class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraVipActivity_ .class);
            nativeFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                nativeFragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
