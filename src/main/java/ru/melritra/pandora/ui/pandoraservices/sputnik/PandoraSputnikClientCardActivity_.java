/*
 * Adds view binding, click handling, intent-extra parsing and thread dispatch to the client-card
 * photo screen. onCreate installs this activity's notifier, registers the activity and reads the
 * extras, then runs the parent's onCreate, restores the notifier and sets the layout. Setting the
 * layout triggers onViewChanged: the views are bound, a tap on the photo opens the picker, a tap
 * on the hint starts saving, and setupToolbar runs. During saving, compressImage is moved to a
 * background thread and openStsScreen is moved back to the UI thread. The Otto handlers pass
 * straight to the parent.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class PandoraSputnikClientCardActivity_ extends PandoraSputnikClientCardActivity implements HasViews, OnViewChangedListener {
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";

    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    /**
     * This is the notifier that setContentView fires, and onCreate makes it the current one while
     * the activity registers.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Static entry point that builds a launcher from a plain context.
     */
    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Registers with the notifier that onCreate made current, then fills the extras before the
     * parent's onCreate runs.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        readExtras();
    }

    /**
     * Absent extras, or an absent key, leave the matching field unchanged.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("ru.melritra.toyotares.SELECTED_MENU_EXTRA")) {
                selectedMenu = extras.getInt("ru.melritra.toyotares.SELECTED_MENU_EXTRA");
            }
            if (extras.containsKey("ru.melritra.toyotares.NEED_EXIT_EXTRA")) {
                needExit = extras.getBoolean("ru.melritra.toyotares.NEED_EXIT_EXTRA");
            }
            if (extras.containsKey("ru.melritra.toyotares.DEVICE_ID_EXTRA")) {
                // Expects a Long stored as a Serializable. A value of any other type throws
                // ClassCastException.
                deviceId = (( Long ) extras.getSerializable("ru.melritra.toyotares.DEVICE_ID_EXTRA"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // The fields are bound from the layout set at the end of onCreate. Ids that are not found
        // leave their field null.
        this.toolbar = ((Toolbar) paramViewFinder.internalFindViewById(2131297045));
        this.hintView = ((TextView) paramViewFinder.internalFindViewById(2131296790));
        this.photoView = ((ImageView) paramViewFinder.internalFindViewById(2131296850));
        // The click listener is attached only if the view exists, which avoids a
        // NullPointerException in a layout that lacks it.
        if (this.photoView!= null) {
            this.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the photo opens the picker again, so the user can change a choice
                    // already made.
                    PandoraSputnikClientCardActivity_.this.refresh();
                }
            }
            );
        }
        if (this.hintView!= null) {
            this.hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the hint starts saving. The hint becomes visible only after a photo
                    // is picked.
                    PandoraSputnikClientCardActivity_.this.startSaving();
                }
            }
            );
        }
        // Called last, once every view field is assigned, because setupToolbar hides the hint.
        setupToolbar();
    }

    @Override
    protected void compressImage() {
        // Queues the parent's compression on a background executor, so startSaving returns on the
        // UI thread while the dialog is showing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's body handles its own Exception. This block catches anything
                    // that still escapes, such as an Error.
                    PandoraSputnikClientCardActivity_.super.compressImage();
                }
                catch (Throwable e_) {
                    // Passes the throwable to the default uncaught-exception handler instead of
                    // letting the executor swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }

            }

        }
        );
    }

    @Override
    protected void openStsScreen() {
        // The parent calls openStsScreen from the background thread, so this posts the dialog
        // hiding and the activity start to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the parent's version to do the actual work once the task runs on the UI
                // thread.
                PandoraSputnikClientCardActivity_.super.openStsScreen();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the notifier this call replaces so it can be restored after setup.
        OnViewChangedNotifier otherInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);

        inject(savedInstanceState);
        // The extras are already set, and the parent's onCreate creates the progress dialog that
        // startSaving relies on.
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(otherInjectionHelper);
        // Setting the layout triggers onViewChanged, which runs the view binding and setupToolbar.
        setContentView(2131492932);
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
        // Binding runs again after every layout change, across all three overloads.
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

        // A new intent refreshes the three extra-backed fields.
        this.readExtras();
    }

    /**
     * Launcher for the client-card screen. It remembers the fragment it came from so that results
     * go back to that fragment.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<PandoraSputnikClientCardActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikClientCardActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikClientCardActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PandoraSputnikClientCardActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context.
            // Otherwise it starts the activity without a result.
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
