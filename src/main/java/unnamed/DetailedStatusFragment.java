/*
 * Supplies the views of a detailed vehicle status screen to StatusIconFragment. Once the view
 * exists it looks up the lock, sensor, door, trunk and ignition icons and the fuel, temperature,
 * voltage and counter labels, and stores them in inherited fields that the status update methods
 * draw into. Binding runs through a per-instance OnViewChangedNotifier: onCreate registers this
 * fragment on it, onViewCreated fires it, and onViewChanged performs the lookups. onDestroyView
 * clears the root and every bound field, and instances come from builder(), which attaches the
 * collected arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;

public final class DetailedStatusFragment extends StatusIconFragment implements HasViews, OnViewChangedListener {

    /**
     * Stored by onCreateView and cleared by onDestroyView; internalFindViewById searches only
     * inside it.
     */
    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Creates a DetailedStatusFragment from the arguments collected by the FragmentBuilder and
     * returns it typed as StatusIconFragment.
     */
    public static class Builder extends FragmentBuilder<Builder, StatusIconFragment> {

        public StatusIconFragment build() {
            DetailedStatusFragment view = new DetailedStatusFragment();
            // Arguments are set before the fragment is returned, so they are in place before it is
            // attached.
            view.setArguments(args);
            return view;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so a lookup made outside the view's lifetime leaves
        // the fields null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // An id missing from the layout leaves its field null; updateBrakeView null-checks
        // brakeCountText, while the other update methods in StatusIconFragment use their views
        // without a check, so those ids must be present.
        this.engineIcon = (ImageView) finder.internalFindViewById(R.id.engineAutorunIcon);
        this.movingSensorIcon = (ImageView) finder.internalFindViewById(R.id.movingSensorIcon);
        this.angleSensorIcon = (ImageView) finder.internalFindViewById(R.id.angleSensorIcon);
        this.ignitionIcon = (ImageView) finder.internalFindViewById(R.id.ignitionOnIcon);
        this.brakeIcon = (ImageView) finder.internalFindViewById(R.id.pedalBrakesIcon);
        this.doorIcon = (ImageView) finder.internalFindViewById(R.id.carSkinDoorIcon);
        this.trunkIcon = (ImageView) finder.internalFindViewById(R.id.trunkIcon);
        this.extSensorIcon = (ImageView) finder.internalFindViewById(R.id.extSensorIcon);
        this.sensorIcon = (ImageView) finder.internalFindViewById(R.id.sensorIcon);
        this.lockIcon = (ImageView) finder.internalFindViewById(R.id.lockIcon);
        this.fuelText = (TextView) finder.internalFindViewById(R.id.fuelTextView);
        this.fuelLayout = (LinearLayout) finder.internalFindViewById(R.id.fuelLayout);
        this.cabinTempText = (TextView) finder.internalFindViewById(R.id.cabinTemp);
        this.engineTempText = (TextView) finder.internalFindViewById(R.id.engineTemp);
        this.voltageText = (TextView) finder.internalFindViewById(R.id.voltageTv);
        this.ignitionCountText = (TextView) finder.internalFindViewById(R.id.ignitionCountTv);
        this.angleSensorCountText = (TextView) finder.internalFindViewById(R.id.angleSensorCountTv);
        this.movingSensorCountText = (TextView) finder.internalFindViewById(R.id.movingSensorCountTv);
        this.brakeCountText = (TextView) finder.internalFindViewById(R.id.brakeCountTv);
        this.sensorCountText = (TextView) finder.internalFindViewById(R.id.sensorCountTv);
        this.extSensorCountText = (TextView) finder.internalFindViewById(R.id.extSensorCountTv);
        this.accumCountText = (TextView) finder.internalFindViewById(R.id.accumCountTv);
        this.trunkCountText = (TextView) finder.internalFindViewById(R.id.trunkCountTv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // route view registration to this fragment's binder while the superclass is created
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Adds this fragment as a listener on the current notifier, which replaceNotifier has just
        // set to viewBinder.
        bindLifecycle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations elsewhere go to it, not to this
        // fragment's binder.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Used only when the superclass returns no view; attachToRoot is false because the
            // fragment manager attaches the returned view itself.
            rootView = inflater.inflate(2131493018, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field assigned in onViewChanged is cleared here after super.onDestroyView, so no
        // destroyed view stays referenced; a new binding needs an entry in both places.
        rootView = null;
        engineIcon = null;
        movingSensorIcon = null;
        angleSensorIcon = null;
        ignitionIcon = null;
        brakeIcon = null;
        doorIcon = null;
        trunkIcon = null;
        extSensorIcon = null;
        sensorIcon = null;
        lockIcon = null;
        fuelText = null;
        fuelLayout = null;
        cabinTempText = null;
        engineTempText = null;
        voltageText = null;
        ignitionCountText = null;
        angleSensorCountText = null;
        movingSensorCountText = null;
        brakeCountText = null;
        sensorCountText = null;
        extSensorCountText = null;
        accumCountText = null;
        trunkCountText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the finder, after onCreateView has set
        // rootView.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    /**
     * Called only from onCreate, while viewBinder is the current notifier.
     */
    private void bindLifecycle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }
}
