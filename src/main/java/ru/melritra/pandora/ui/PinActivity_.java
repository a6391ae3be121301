/*
 * Subclass of PinActivity that binds its views through the AndroidAnnotations notifier and offers
 * an intent builder for launching it. onCreate makes its own notifier current while it registers,
 * restores the previous one after the base onCreate, then sets the PIN layout. Every
 * setContentView overload fires the notifier, whose callback binds the fingerprint image and lock
 * view and then calls setupLockView. The builder starts the activity for a result from a support
 * fragment, a framework fragment or an Activity, and falls back to a plain start for other
 * contexts.
 */
package ru.melritra.pandora.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nightonke.lockview.LockView;

import ru.melritra.pandora.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinActivity_
    extends PinActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned per instance; current only while this listener registers in onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static PinActivity_.PinActivityIntentBuilder createIntentBuilder(Context context) {
        return new PinActivity_.PinActivityIntentBuilder(context);
    }

    private void initInjector(Bundle savedInstanceState) {
        // Attaches this activity to the current notifier, which onCreate ensures is injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return ((T) findViewById(resId));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both views must be bound before setupLockView, which configures the lock view and shows
        // or hides the image.
        fingerprintImage = ((ImageView) finder.internalFindViewById(R.id.fingerprintImage));
        lockView = ((LockView) finder.internalFindViewById(R.id.lockView));
        setupLockView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the earlier notifier so it can be restored once the base
        // onCreate has run.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after super.onCreate, so appState and fingerprintManager already exist
        // when the view callback reaches setupLockView.
        setContentView(R.layout.activity_pin);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds the views and reruns setupLockView whenever the content is
        // replaced.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    public static class PinActivityIntentBuilder
        extends ActivityIntentBuilder<PinActivity_.PinActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The context comes from getActivity(), so the fragment must already be attached.
         */
        public PinActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PinActivity_.class);
            this.fragment = fragment;
        }

        public PinActivityIntentBuilder(Context context) {
            super(context, PinActivity_.class);
        }

        public PinActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), PinActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order decides which component receives onActivityResult: support fragment,
            // framework fragment, then an Activity context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context cannot receive a result, so requestCode goes unused here.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
