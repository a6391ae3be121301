/*
 * Extends the add-device screen with intent extra reading, view binding, click wiring and routing
 * of activity results, and adds a builder that launches it. onCreate makes this activity's
 * notifier current, registers the view listener and copies extras into inherited fields before the
 * superclass is created, then restores the earlier notifier and sets the layout. Setting the
 * layout fires onViewChanged, which binds the toolbar and the three inputs, attaches the button
 * handlers and calls setupToolbar. A result for the transfer request code is passed to
 * onTransferActivityResult.
 */
package ru.melritra.pandora.ui.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.melritra.pandora.PandoraConstants;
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

public final class AddDeviceActivity_
        extends AddDeviceActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Every setContentView overload below asks this notifier to notify, so view lookups run again
     * whenever the content view changes.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Runs while viewHelper is current, so the listener is registered with this activity's own
     * notifier.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * An absent bundle or key leaves the matching field unchanged; for example, extras holding
     * only NEED_EXIT_EXTRA = true set needExit and nothing else.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }

        if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
            selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
        }
        if (extras_.containsKey(NEED_EXIT_EXTRA)) {
            needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
        }
        if (extras_.containsKey(DEVICE_ID_EXTRA)) {
            // The id must be stored as a Long; any other Serializable fails this cast.
            deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
        }
    }

    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated res) {
        super.onDeviceServiceCreated(res);
    }

    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed res) {
        super.onDeviceServiceDes(res);
    }

    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent ee) {
        super.onErrorEvent(ee);
    }

    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken token) {
        super.onErrorTokenEvent(token);
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain ta) {
        super.onNeedTryAgain(ta);
    }

    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved ee) {
        super.onSettingsNotSaved(ee);
    }

    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved res) {
        super.onSettingsSaved(res);
    }

    /**
     * readIntentExtras reads these keys; a sender must use these strings and matching types: a
     * Long for the id, a boolean for the exit flag, an int for the menu.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }


    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {
        private android.app.Fragment fragment ;
        private android.support.v4.app.Fragment supportFragment ;

        public IntentBuilder(Context context) {
            super(context, AddDeviceActivity_.class) ;
        }

        /**
         * Takes its context from the fragment's host activity and keeps the fragment so the result
         * goes back to it.
         */
        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddDeviceActivity_.class) ;
            this.fragment = fragment ;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), AddDeviceActivity_.class) ;
            this.supportFragment = supportFragment ;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Only a
         * non-Activity context falls back to startActivity, and then the result and the request
         * code are lost.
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

	/**
	 * Unchecked cast; a wrong requested type fails only where the caller uses the view.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * The superclass installs the layout first, so onViewChanged sees the new views.
	 */
	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewHelper.notifyViewChanged( (HasViews) this);
	}

    /**
     * Re-reads extras so the fields follow the replacement intent; keys it lacks keep their
     * earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

	/**
	 * The superclass sees every result first; only the transfer request code is routed on, and
	 * other codes are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

        case PandoraConstants.TRANSFER_TO_PRO_P_ON_REQUEST_CODE:
            onTransferActivityResult(
                    resultCode,
                    data);
            break;

		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this activity's binder is the current one while the superclass is created
        final OnViewChangedNotifier previousRef = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations do not go to this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousRef);
        // Passing through the overridden setContentView triggers onViewChanged.
        setContentView(2131492894);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        this.nameInput = (EditText) finder.internalFindViewById(R.id.nameInput);
        this.passwordInput = (EditText) finder.internalFindViewById(R.id.passwordInput);
        this.codeInput = (EditText) finder.internalFindViewById(R.id.codeInput);
        View view_addButton = finder.internalFindViewById(R.id.add);
        View view_closeScreen = finder.internalFindViewById(R.id.closeScreen);
        View view_link = finder.internalFindViewById(R.id.link);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // simply has no such action.
        if (view_addButton != null) {
            view_addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This refresh is the form check and submit in AddDeviceActivity, not the
                    // reading of extras.
                    AddDeviceActivity_.this.refresh();
                }
            });
        }
        if (view_closeScreen != null) {
            view_closeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDeviceActivity_.this.closeScreen();
                }
            });
        }
        if (view_link != null) {
            view_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddDeviceActivity_.this.openBluetoothDevices();
                }
            });
        }

        // Runs last, after the toolbar and inputs are bound, and creates the progress dialog the
        // rest of the screen depends on.
        setupToolbar();

    }
}
