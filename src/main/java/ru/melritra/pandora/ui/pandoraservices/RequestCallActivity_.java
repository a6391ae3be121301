/*
 * Extends RequestCallActivity with intent-extra reading, view binding and event-bus wiring.
 * onCreate installs viewInjector as the current notifier, registers this activity with it and
 * copies intent extras into inherited fields, all before running the parent onCreate; it then
 * restores the previous notifier and sets the layout. Every setContentView overload then fires
 * viewInjector, which calls onViewChanged to look up the toolbar, inputs, checkboxes and send
 * button, hook the button to refresh and call setupToolbar. The @Subscribe methods only forward
 * each bus event to the parent handler.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Intent;
import android.os.Bundle;

import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestCallActivity_ extends RequestCallActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered during onCreate; the setContentView overrides call
     * notifyViewChanged on it, and that is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Intent extra keys; readExtras only picks up values stored under these exact strings, so
     * callers must use these constants.
     */
    public final static String BUNDLE_ID_EXTRA = "ru.melritra.toyotares.BUNDLE_ID_EXTRA";
    public final static String IS_QUESTIONS_EXTRA = "ru.melritra.toyotares.IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA";
    public final static String COMMENT_EXTRA = "ru.melritra.toyotares.COMMENT_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    private void injectExtras_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Copies each extra into its field only when the key is present, so a missing key leaves the
     * field at its earlier value rather than resetting it.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = ((int) extras_.getInt(SELECTED_MENU_EXTRA));
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = ((boolean) extras_.getBoolean(NEED_EXIT_EXTRA));
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // Read through getSerializable and cast, so a value of another type stored under
                // this key throws ClassCastException here.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                comment = ((String) extras_.getString(COMMENT_EXTRA));
            }
            if (extras_.containsKey(BUNDLE_ID_EXTRA)) {
                bundleId = ((java.lang.Integer) extras_.getSerializable(BUNDLE_ID_EXTRA));
            }
            if (extras_.containsKey(IS_QUESTIONS_EXTRA)) {
                useCheckboxes = ((boolean) extras_.getBoolean(IS_QUESTIONS_EXTRA));
            }
        }
    }

    /**
     * Unchecked cast: the caller's target type decides the result, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    @Override
    public<T extends android.view.View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views missing from the current layout come back null and leave their fields null; only
        // sendButton is checked before use below.
        toolbar = ((android.support.v7.widget.Toolbar) finder.internalFindViewById(2131297045));
        nameInput = ((android.widget.EditText) finder.internalFindViewById(2131296783));
        emailInput = ((android.widget.EditText) finder.internalFindViewById(2131296826));
        phoneInput = ((android.widget.EditText) finder.internalFindViewById(2131296562));
        extraInput = ((android.widget.EditText) finder.internalFindViewById(2131296913));
        commentInput = ((android.widget.EditText) finder.internalFindViewById(2131296465));
        sendButton = ((android.widget.TextView) finder.internalFindViewById(2131296535));
        commentLayout = ((android.support.design.widget.TextInputLayout) finder.internalFindViewById(2131296466));
        checkboxesLayout = ((android.widget.LinearLayout) finder.internalFindViewById(2131296873));
        reasonCheckboxOne = ((android.support.v7.widget.AppCompatCheckBox) finder.internalFindViewById(2131296870));
        reasonCheckboxTwo = ((android.support.v7.widget.AppCompatCheckBox) finder.internalFindViewById(2131296871));
        reasonCheckboxThree = ((android.support.v7.widget.AppCompatCheckBox) finder.internalFindViewById(2131296872));
        if (sendButton!= null) {
            sendButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    RequestCallActivity_.this.refresh();
                }

            }
            );
        }
        // Runs after all lookups, so the toolbar and inputs are already assigned when setupToolbar
        // uses them.
        this.setupToolbar();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewInjector so the registration in injectExtras_ lands on it; the previous
        // notifier is put back after the parent onCreate.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewInjector);
        this.injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // The layout is set last, after extras are read, so onViewChanged and setupToolbar already
        // see the fields taken from the intent.
        this.setContentView(2131492950);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so any later layout change rebinds the views and calls
        // setupToolbar again.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads extras from the new intent; keys it lacks keep the values from the earlier one.
        this.readExtras();
    }

}
