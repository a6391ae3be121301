/*
 * Binds views and intent extras onto the contact-info activity and offers an intent builder to
 * launch it. onCreate swaps in its own view-change notifier, registers itself as a listener, reads
 * the extras, runs the parent onCreate, restores the previous notifier and sets the layout. Each
 * setContentView overload then fires onViewChanged, which finds the toolbar and both text fields,
 * hooks the refresh button and finally calls setupToolbar. The event handlers only re-declare the
 * base ones so the bus finds them on this class.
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

public final class PandoraSputnikContactInfoActivity_
    extends PandoraSputnikContactInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by readExtras; the menu key is the same string the finish screen puts into
     * its intent.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Notifier owned by this instance. It is installed around the parent onCreate so the
     * registration in injectState lands on it, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier stateHelper = new OnViewChangedNotifier();

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * The state bundle is ignored; only the listener registration and the intent extras are
     * handled.
     */
    private void injectState(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Each field is written only when its key is present, so a missing key keeps the current
     * value. deviceId is fetched as a Serializable and cast to Long.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                this.deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(final int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // If the layout has no refresh view, the click hookup is skipped instead of failing.
        View _id_refresh = finder.internalFindViewById(R.id.refresh);
        if (_id_refresh!= null) {
            _id_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikContactInfoActivity_.this.refresh();
                }

            }
            );
        }
        this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        this.primaryField = ((TextView) finder.internalFindViewById(R.id.primary_field));
        this.secondaryField = ((TextView) finder.internalFindViewById(R.id.secondary_field));
        // Has to run after the two text fields are assigned, because setupToolbar writes contact
        // values into them.
        this.setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, and it is put back once
        // registration and the parent onCreate are done.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(stateHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Runs after the old notifier is restored; the setContentView override notifies
        // stateHelper, which triggers onViewChanged.
        setContentView(R.layout.activity_pandora_sputnik_contact_info);
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreated) {
        super.onDeviceServiceCreated(deviceServiceCreated);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed deviceServiceDestroyed) {
        super.onDeviceServiceDes(deviceServiceDestroyed);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken errorToken) {
        super.onErrorTokenEvent(errorToken);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved settingsSaved) {
        super.onSettingsSaved(settingsSaved);
    }

    /**
     * Notifying after the base call means views are looked up only once the content is in place.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        stateHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again, so a replaced intent updates selectedMenu, needExit and
        // deviceId.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Builds an intent for this screen from a Context or from either fragment type. The fragment
     * constructors keep the fragment so that a result comes back to it.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikContactInfoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikContactInfoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), PandoraSputnikContactInfoActivity_.class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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
