/*
 * Extends TransferToProPonActivity and does its setup at runtime. During onCreate it joins this
 * activity's own view notifier and copies intent extras into inherited fields, then sets the
 * layout. Each setContentView overload fires the notifier, and onViewChanged binds the toolbar and
 * the web view and hooks cancel and confirm to two views. It then calls setupToolbar, which loads
 * the page. The bus handlers only pass events to the parent, and the nested builder starts this
 * screen from a context or a fragment.
 */
package ru.melritra.pandora.ui.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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

public final class TransferToProPonActivity_
    extends TransferToProPonActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The key strings match those in RestorePasswordActivity_, so an intent built for one screen
     * reads the same way in the other.
     */
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    /**
     * Belongs to this instance; it is current only while onCreate runs initialize and
     * super.onCreate.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * The same as creating the builder from a Context; extras and flags go on the builder before
     * it starts.
     */
    public static TransferToProPonActivity_.TransferToProPonActivityBuilder newBuilder(Context paramContext) {
        return new TransferToProPonActivity_.TransferToProPonActivityBuilder(paramContext);
    }

    /**
     * Must be called while viewChangedNotifier is current, or this listener would join another
     * notifier and onViewChanged would never run.
     */
    private void initialize(Bundle paramBundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * A field changes only when its key is present; with no extras at all, every field keeps its
     * value.
     */
    private void readExtras() {
        Bundle localBundle = getIntent().getExtras();
        if (localBundle!= null) {
            if (localBundle.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = ((int) localBundle.getInt(SELECTED_MENU_EXTRA));
            }

            if (localBundle.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) localBundle.getBoolean(NEED_EXIT_EXTRA));
            }

            if (localBundle.containsKey(DEVICE_ID_EXTRA)) {
                // A stored null becomes deviceId null; a value that is not a Long throws
                // ClassCastException here.
                deviceId = (Long) localBundle.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int paramInt) {
        // Searches this activity's view tree, so it returns null before any layout is set.
        return findViewById(paramInt);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        toolbar = (Toolbar) paramViewFinder.internalFindViewById(2131297045);
        // webView must be bound before setupToolbar below, because the parent's setupToolbar calls
        // loadUrl on it; a layout without this view makes that call fail with
        // NullPointerException.
        webView = (WebView) paramViewFinder.internalFindViewById(2131297112);
        View localView1 = paramViewFinder.internalFindViewById(2131296423);
        View localView2 = paramViewFinder.internalFindViewById(2131297071);

        // Cancel is hooked up only when the layout has this view; otherwise no click here finishes
        // with RESULT_CANCELED.
        if (localView1 != null) {
            localView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }

        // The same rule applies to confirm, the only path in this class that sets RESULT_OK.
        if (localView2 != null) {
            localView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm();
                }
            });
        }

        // Runs on every setContentView, so each new layout loads the page again.
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Swap in this activity's notifier while initializing, then restore the previous one
        OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Extras are copied first, so the parent's onCreate sees the values from the intent.
        initialize(paramBundle);
        super.onCreate(paramBundle);
        // Restores the previous global notifier; later notifications use the instance field and
        // are not affected.
        OnViewChangedNotifier.replaceNotifier(localViewBinder);
        // Goes through the overridden setContentView, which notifies and so binds the views and
        // loads the page.
        setContentView(2131492961);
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
    public void setContentView(int paramInt) {
        super.setContentView(paramInt);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView) {
        super.setContentView(paramView);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        super.setContentView(paramView, paramLayoutParams);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent paramIntent) {
        super.setIntent(paramIntent);
        readExtras();
    }

    /**
     * Creates the intent for TransferToProPonActivity_ and keeps any source fragment so the result
     * can be sent to it.
     */
    public static class TransferToProPonActivityBuilder
        extends ActivityIntentBuilder<TransferToProPonActivity_.TransferToProPonActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The fragment's activity becomes the context, so the fragment must already be attached to
         * one.
         */
        public TransferToProPonActivityBuilder(Fragment paramFragment) {
            super(paramFragment.getActivity(), TransferToProPonActivity_.class);
            fragment = paramFragment;
        }

        public TransferToProPonActivityBuilder(Context paramContext) {
            super(paramContext, TransferToProPonActivity_.class);
        }

        public TransferToProPonActivityBuilder(android.support.v4.app.Fragment paramFragment) {
            super(paramFragment.getActivity(), TransferToProPonActivity_.class);
            supportFragment = paramFragment;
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
            // Built from the builder's context no matter which branch started the activity.
            return new PostActivityStarter(context);
        }
    }
}
