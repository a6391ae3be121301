/*
 * Supplies the wiring that PandoraInsuranceContactInfoActivity leaves out. onCreate installs this
 * instance's notifier, reads the intent extras into inherited fields and then sets the layout.
 * Setting the layout triggers onViewChanged, which binds the views, attaches the click handlers
 * and runs setupToolbar. submitRequest is moved onto a background executor, and the bus handlers
 * are repeated with @Subscribe because Otto looks for annotated methods only on the registered
 * object's own class. IntentBuilder starts this activity from a context or a fragment.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraInsuranceContactInfoActivity_ extends PandoraInsuranceContactInfoActivity
        implements HasViews, OnViewChangedListener {
    /**
     * These are the extra keys that injectExtras reads. The parent uses the same NEED_EXIT and
     * SELECTED_MENU strings when it starts the main screen.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * Takes this activity as its listener during onCreate and calls it back from each
     * setContentView overload.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static PandoraInsuranceContactInfoActivity_.IntentBuilder builder(Context context) {
        return new PandoraInsuranceContactInfoActivity_.IntentBuilder(context);
    }

    /**
     * Must run while viewHelper is the installed notifier. registerOnViewChangedListener adds this
     * activity to whichever notifier is current, and that is what makes onViewChanged fire later.
     */
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

   /**
    * Only keys present in the extras overwrite the inherited fields, so a missing key keeps the
    * previous value. The device id is read as a Serializable and cast to Long. setIntent calls
    * this again, so a replaced intent refreshes the fields.
    */
   private void injectExtras(){
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                deviceId = (Long)extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    /**
     * The cast is unchecked and takes the caller's type. A view of another class fails with
     * ClassCastException where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    /**
     * Runs when the layout is set, which is after super.onCreate has returned, so the parent's
     * onCreate cannot use these views. setupToolbar is called last because it reads phoneInput,
     * emailInput, submitView and agreeCheckBox.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        phoneInput = ((EditText) finder.internalFindViewById(R.id.phone_input));
        emailInput = ((EditText) finder.internalFindViewById(R.id.email_input));
        extraInput = ((EditText) finder.internalFindViewById(R.id.extra_input));
        submitView = ((TextView) finder.internalFindViewById(R.id.submit));
        agreeCheckBox = ((CheckBox) finder.internalFindViewById(R.id.agree_check_box));
        final View view_offer2 = finder.internalFindViewById(R.id.view_offer2);
        // Click handlers are attached only when the layout contains the view. view_offer2 opens
        // the agreement page, and submit runs validateAndSubmit.
        if (view_offer2 != null) {
            view_offer2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PandoraInsuranceContactInfoActivity_.this.refresh();
                        }
                    }
            );
        }
        if (submitView != null) {
            submitView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PandoraInsuranceContactInfoActivity_.this.validateAndSubmit();
                        }
                    }
            );
        }
        setupToolbar();
    }

    /**
     * Runs the parent's form building and enqueue on a background thread, so reading the photo
     * files stays off the main thread while the progress dialog stays up. The parent already
     * catches Exception, so only Errors or throwables raised in its catch branch reach this point.
     * They go to the process-wide default handler instead of being lost inside the executor.
     */
    @Override
    protected void submitRequest() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PandoraInsuranceContactInfoActivity_.super.submitRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The order matters. viewHelper is installed before initialize so that the registration lands
     * in it, and the previous notifier is restored after super.onCreate. setContentView comes
     * last, and its notification calls onViewChanged. As a result, the extras are already injected
     * when setupToolbar runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        setContentView(R.layout.pandora_activity_insurance_contact);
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
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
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

    /**
     * All three overloads notify after the content is set, so any of them binds the views and runs
     * setupToolbar again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Remembers the fragment it was created from, so that a result from startForResult goes back
     * to that fragment.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<PandoraInsuranceContactInfoActivity_.IntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PandoraInsuranceContactInfoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraInsuranceContactInfoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraInsuranceContactInfoActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Results go first to the support fragment, then to the framework fragment, then to an
         * Activity context. Any other context cannot receive a result, so it only starts the
         * activity and requestCode is dropped.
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
