/*
 * Binds the alarm settings layout to the views declared in BaseAlarmSettingsFragment and routes
 * their clicks to its handlers. onCreate registers this fragment on its own OnViewChangedNotifier,
 * onCreateView keeps the root view, and onViewCreated fires the notifier. That makes onViewChanged
 * look up the switch and labels, attach click listeners and call setupViews. onDestroyView drops
 * the root and each bound view, so lookups return null until a new view is created.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class AlarmSettingsFragment extends BaseAlarmSettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * Non-null only between onCreateView and onDestroyView, and the only hierarchy
     * internalFindViewById searches.
     */
    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void bindLifecycle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Outside the view's lifetime a lookup yields null instead of failing, which is why
        // onViewChanged checks each view before wiring it.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.activitySwitch = (SwitchCompat) viewFinder.internalFindViewById(R.id.swActivity);
        this.proximityLabel = (TextView) viewFinder.internalFindViewById(R.id.tvPassToCarProximity);
        this.meteoLabel = (TextView) viewFinder.internalFindViewById(R.id.tvMeterologicals);
        // The trace link only needs a click listener, so it stays a local instead of a field.
        View textView = viewFinder.internalFindViewById(R.id.tvTraceLink);
        if (this.proximityLabel != null) {
            this.proximityLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmSettingsFragment.this.onProximityClick();
                }
            });
        }
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmSettingsFragment.this.onTraceLinkClick();
                }
            });
        }
        if (this.meteoLabel != null) {
            this.meteoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlarmSettingsFragment.this.onMeteoClick();
                }
            });
        }
        // Runs after the switch and labels are assigned, so setupViews can use them.
        setupViews();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 40 is passed on to handleActivityResult; results for any other code
        // stop at the superclass.
        if (i == 40) {
            handleActivityResult(i2, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // route view registration to this fragment's binder while the superclass is created
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        // Registers on whichever notifier is current, which here is viewBinder, so the later
        // notifyViewChanged reaches onViewChanged.
        bindLifecycle(bundle);
        super.onCreate(bundle);
        // Restores the previous notifier so registrations made elsewhere afterwards do not land on
        // this fragment's binder.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(2131493016, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.activitySwitch = null;
        this.proximityLabel = null;
        this.meteoLabel = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must run after onCreateView has stored rootView, or every lookup in onViewChanged
        // returns null.
        this.viewBinder.notifyViewChanged((HasViews) this);
    }
}
