/*
 * Adds view binding, intent extra parsing, thread dispatch and event bus wiring to the two-photo
 * screen. onCreate swaps in its own view-change notifier, registers itself, reads the extras, runs
 * the parent's onCreate, restores the notifier and inflates the layout. That notification reaches
 * onViewChanged, which binds the views, routes clicks to the two pickers and to startSending, and
 * calls setupToolbar. Compression moves to a background thread and opening the passport screen is
 * posted to the UI thread, so startSending returns at once; the nested Builder creates intents for
 * this screen.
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

public final class PandoraSputnikSTSActivity_
        extends PandoraSputnikSTSActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys read by readExtras; the other screens of this flow read the same strings.
     */
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Instance notifier fired by each setContentView overload; it holds the listener registered
     * during onCreate.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static Builder newIntent(Context context) {
        return new Builder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    /**
     * Only keys present in the bundle overwrite fields; for example, an intent carrying just
     * DEVICE_ID_EXTRA updates deviceId and leaves selectedMenu and needExit unchanged. No bundle
     * means no change.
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
                deviceId = (Long) bundleExtras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    /**
     * Returns null when the id is not in the layout; the generic cast is unchecked.
     */
    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Views missing from the layout get no listener. setupToolbar runs last because the parent
     * version hides sendButton, which must be bound by then.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        sendButton = (TextView) finder.internalFindViewById(R.id.capture);
        firstImageView = (ImageView) finder.internalFindViewById(R.id.first_photo);
        secondImageView = (ImageView) finder.internalFindViewById(R.id.second_photo);

        if (firstImageView != null) {
            firstImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraSputnikSTSActivity_.this.refresh();
                }
            });
        }

        if (secondImageView != null) {
            secondImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraSputnikSTSActivity_.this.pickSecondImage();
                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PandoraSputnikSTSActivity_.this.startSending();
                }
            });
        }

        setupToolbar();
    }

    /**
     * The parent's work runs on a background thread so compressing large photos does not block the
     * UI; a Throwable is passed to the default uncaught exception handler instead of vanishing
     * with the task.
     */
    @Override
    protected void compressImagesInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("",
                0,
                "") {
            @Override
            public void execute() {
                try {
                    PandoraSputnikSTSActivity_.super.compressImagesInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                            e);
                }
            }
        });
    }

    /**
     * Posting to the UI thread with zero delay lets the background compression call this directly,
     * while the dialog hide and startActivity still run on the main thread.
     */
    @Override
    protected void openPassportActivity() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PandoraSputnikSTSActivity_.super.openPassportActivity();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the current notifier so it can be put back after super.onCreate;
        // any registration in between goes to viewInjector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Called after the notifier is restored; the setContentView override below then fires
        // viewInjector and so onViewChanged.
        setContentView(R.layout.pandora_sputnik_sts_layout);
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
     * Notification follows super.setContentView, so the lookups in onViewChanged see the new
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
     * Re-reads the extras from a replacement intent; keys absent from it keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * The Fragment constructors use getActivity() as the context, so the fragment must be
     * attached.
     */
    public static class Builder extends ActivityIntentBuilder<Builder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public Builder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikSTSActivity_.class);
            this.fragment = fragment;
        }

        public Builder(Context context) {
            super(context, PandoraSputnikSTSActivity_.class);
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikSTSActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context, so the
         * result returns there. A non-Activity context falls back to startActivity and ignores the
         * requestCode.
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
