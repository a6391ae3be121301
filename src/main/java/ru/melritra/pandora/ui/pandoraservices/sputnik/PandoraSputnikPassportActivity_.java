/*
 * Extends the passport photo screen with view binding, intent extra parsing, thread dispatch and
 * event bus wiring. onCreate swaps in its own view-change notifier, registers itself, reads the
 * intent extras and then inflates the layout. Each setContentView overload fires
 * notifyViewChanged, which lands in onViewChanged. That method binds the toolbar, both photo views
 * and the continue button, and wires their clicks to the parent's pick and compress methods. Photo
 * compression is pushed to a background thread, opening the contact info screen is posted back to
 * the UI thread, and the nested Builder makes intents that start this screen.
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
import org.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class PandoraSputnikPassportActivity_
        extends PandoraSputnikPassportActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys read by readExtras; callers must put extras under these exact strings, and the other
     * screens of this flow read the same strings.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Collects the listener registered during onCreate and notifies it whenever a content view is
     * set; being per instance, it fires only this screen's bindings.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Returns a Builder for this class, which callers can fill with extras and then start or turn
     * into an Intent with get().
     */
    public static Builder newIntent(Context context) {
        return new Builder(context);
    }

    /**
     * Must run while viewInjector is the current notifier, so the static registration lands on it;
     * the saved state is not used here.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    /**
     * Copies only the extras that are present and leaves every other field at its previous value;
     * for example, an intent carrying just NEED_EXIT_EXTRA=true sets needExit and keeps
     * selectedMenu and deviceId. With no extras bundle at all, nothing changes.
     */
    private void readExtras() {
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            if (bundleExtras.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = bundleExtras.getInt(SELECTED_MENU_EXTRA);
            }
            if (bundleExtras.containsKey(NEED_EXIT_EXTRA)) {
                needExit = bundleExtras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (bundleExtras.containsKey(DEVICE_ID_EXTRA)) {
                // The cast needs the extra to have been put as a Long; any other Serializable type
                // fails here with a ClassCastException.
                deviceId = (Long) bundleExtras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    /**
     * The cast to the caller's expected type is unchecked, and the result is null when the id is
     * not in the current content view, which is why onViewChanged null-checks each view.
     */
    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Runs after every setContentView call and reassigns the fields each time; a view missing from
     * the layout simply gets no click listener. setupToolbar runs last, after the toolbar and the
     * other fields are bound.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        continueButton = (TextView) finder.internalFindViewById(R.id.capture);
        firstPhotoView = (ImageView) finder.internalFindViewById(R.id.first_photo);
        secondPhotoView = (ImageView) finder.internalFindViewById(R.id.second_photo);

        if (firstPhotoView != null) {
            firstPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the first photo starts the first photo pick.
                    PandoraSputnikPassportActivity_.this.pickPhotoFirst();
                }
            });
        }

        if (secondPhotoView != null) {
            secondPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraSputnikPassportActivity_.this.pickSecondPhoto();
                }
            });
        }

        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The continue button shows progress and starts compression; the
                    // compressPhotos override below moves the actual work off the UI thread.
                    PandoraSputnikPassportActivity_.this.showProgressAndCompress();
                }
            });
        }

        setupToolbar();
    }

    /**
     * Runs the parent's compression on a background thread so the UI thread stays free; any
     * Throwable is reported through the default uncaught exception handler instead of being lost
     * with the worker task.
     */
    @Override
    protected void compressPhotos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("",
                0,
                "") {
            @Override
            public void execute() {
                try {
                    PandoraSputnikPassportActivity_.super.compressPhotos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                            e);
                }
            }
        });
    }

    /**
     * Posts the parent's method to the UI thread with no delay, so it may be called from any
     * thread while the work itself always runs on the main thread.
     */
    @Override
    protected void openContactInfo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PandoraSputnikPassportActivity_.super.openContactInfo();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be restored once
        // super.onCreate finishes; between the two calls, listener registrations go to
        // viewInjector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Inflated after the previous notifier is restored; the setContentView override then
        // notifies viewInjector, which triggers onViewChanged.
        setContentView(R.layout.pandora_sputnik_passport_layout);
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
     * Each overload notifies after the view is set, so the lookups in onViewChanged see the new
     * hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    /**
     * Re-reading the extras lets a replacement intent update selectedMenu, needExit and deviceId;
     * keys absent from the new intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * The Fragment constructors take the fragment's activity as the context, so the fragment must
     * be attached when the builder is made.
     */
    public static class Builder extends ActivityIntentBuilder<Builder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikPassportActivity_.class);
            this.fragment = fragment;
        }

        public Builder(Context context) {
            super(context, PandoraSputnikPassportActivity_.class);
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikPassportActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context, so
         * the result returns to whoever launched the screen. A plain Context cannot receive
         * results, so it falls back to startActivity and the requestCode is dropped.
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
