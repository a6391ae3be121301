package ru.melritra.pandora.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nightonke.lockview.LockView;

import ru.melritra.pandora.R;

import unnamed.ActivityIntentBuilder;
import unnamed.ViewFinder;
import unnamed.ViewBindable;
import unnamed.ViewBinder;

/**
 * Subclass that binds the views of PinActivity and then calls setupLockView.
 */
public final class PinActivity_
    extends PinActivity
    implements ViewFinder, ViewBindable
{

    private final ViewBinder injector = new ViewBinder();

    public static PinActivity_.PinActivityIntentBuilder createIntentBuilder(Context context) {
        return new PinActivity_.PinActivityIntentBuilder(context);
    }

    private void initInjector(Bundle savedInstanceState) {
        ViewBinder.register(this);
    }

    @Override
    public <T extends View> T findView(int resId) {
        return ((T) findViewById(resId));
    }

    @Override
    public void onViewsBound(ViewFinder finder) {
        // fingerprintImage and lockView must both be bound before setupLockView, which uses both.
        fingerprintImage = ((ImageView) finder.findView(R.id.fingerprintImage));
        lockView = ((LockView) finder.findView(R.id.lockView));
        setupLockView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's binder is current only while super.onCreate runs, and the previous one
        // is restored afterwards.
        ViewBinder previousInjector = ViewBinder.replaceCurrent(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.replaceCurrent(previousInjector);
        // Setting the layout triggers onViewsBound; by then super.onCreate has set appState, which
        // setupLockView reads.
        setContentView(R.layout.activity_pin);
    }

    /**
     * All three overloads notify the binder, so the views are bound whichever form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewsBound(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewsBound(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewsBound(this);
    }

    /**
     * Builds an intent that starts PinActivity_; the Fragment constructors take their context from
     * getActivity().
     */
    public static class PinActivityIntentBuilder
        extends ActivityIntentBuilder<PinActivity_.PinActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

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

    }

}
