/*
 * Final subclass that binds PandoraSputnikNoteActivity to its layout and to its launch intent.
 * onCreate registers the activity as a view-changed listener, copies intent extras into base
 * fields, runs the base onCreate and then sets the content view; that call fires onViewChanged,
 * which looks up the toolbar, comment field and send button and wires the button to refresh.
 * IntentBuilder builds the launch intent from a Context or a fragment, and the @Subscribe
 * overrides re-declare the base class's event handlers on this class, where Otto looks for handler
 * methods.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PandoraSputnikNoteActivity_ extends PandoraSputnikNoteActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys; senders must use these exact strings. The Oferta subclass declares the
     * same three values, so an intent with these extras feeds either screen.
     */
    public final static String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public final static String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public final static String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    /**
     * Per-activity notifier that holds the listeners registered in initialize and calls them on
     * every setContentView.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the real view, or the assignment in
        // onViewChanged throws ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns the
        // previous, so the registration inside initialize lands on this.injectionHelper; the
        // previous notifier is restored after super.onCreate. Extras are injected before
        // super.onCreate, so base setup already sees selectedMenu, needExit and deviceId.
        OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Set after the notifier swap is undone; it reaches onViewChanged through the overrides
        // below, which use the field directly.
        setContentView(2131492937);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so view fields are looked up again whenever the
        // content is replaced.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Only keys that are present overwrite a field; an absent key keeps the field's current value,
     * and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_MENU_EXTRA)) {
                selectedMenu = extras_.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras_.containsKey(NEED_EXIT_EXTRA)) {
                needExit = extras_.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras_.containsKey(DEVICE_ID_EXTRA)) {
                // Read as Serializable and cast, so the sender must put a Long; an Integer under
                // this key would throw ClassCastException.
                deviceId = ((Long) extras_.getSerializable(DEVICE_ID_EXTRA));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout comes back null; only the button is null-checked, so
        // toolbar and commentView may stay null.
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        commentView = ((TextView) finder.internalFindViewById(R.id.comment));
        View view = finder.internalFindViewById(R.id.buttonOne);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PandoraSputnikNoteActivity_.this.refresh();
                }

            });
        }
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Builds the intent that starts this screen; the constructor chosen decides how startForResult
     * launches it.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Set by the Fragment constructors; startForResult starts through them when present.
         */
        private android.support.v4.app.Fragment supportFragment;
        /**
         * Set only by the android.app.Fragment constructor; at most one of the two fragment fields
         * is non-null.
         */
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PandoraSputnikNoteActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            // Uses the fragment's host activity as context, so the fragment must be attached when
            // the builder is made.
            super(supportFragment.getActivity(), PandoraSputnikNoteActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PandoraSputnikNoteActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then plain fragment, then an Activity context, so the
            // result returns to whichever started it. Example: a builder made from an Application
            // context falls to plain startActivity, and requestCode is dropped with no result
            // delivered.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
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
     * @see ru.melritra.pandora.BaseActivity#onDeviceServiceCreated(ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated)
     */
    @Override
    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        super.onDeviceServiceCreated(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onDeviceServiceDes(ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed)
     */
    @Override
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        super.onDeviceServiceDes(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onErrorEvent(ru.melritra.pandora.otto.events.global.ErrorEvent)
     */
    @Override
    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        super.onErrorEvent(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onErrorTokenEvent(ru.melritra.pandora.otto.events.global.ErrorToken)
     */
    @Override
    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        super.onErrorTokenEvent(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onNeedTryAgain(ru.melritra.pandora.otto.events.global.NeedTryAgain)
     */
    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onSettingsNotSaved(ru.melritra.pandora.otto.events.pandora.SettingsNotSaved)
     */
    @Override
    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        super.onSettingsNotSaved(event);
    }

    /**
     * @see ru.melritra.pandora.BaseActivity#onSettingsSaved(ru.melritra.pandora.otto.events.pandora.SettingsSaved)
     */
    @Override
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is re-read at once, so extras it carries overwrite the fields while
        // keys it lacks leave them unchanged.
        injectExtras_();
    }

    /**
     * Entry point used by other screens; get() yields the Intent, as file callers do with
     * startActivity(...get()).
     */
    public static PandoraSputnikNoteActivity_.IntentBuilder createBuilder(Context context) {
        return new PandoraSputnikNoteActivity_.IntentBuilder(context);
    }

}
