package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.R;

/**
 * Status view for the AVT skin whose views are bound from its own layout through a ViewBinder.
 */
public final class DetailedStatusFragment extends StatusIconFragment implements ViewFinder, ViewBindable {

    private View rootView;

    private final ViewBinder viewBinder = new ViewBinder();

    public static class Builder extends BuilderBase<Builder, StatusIconFragment> {

        /**
         * Arguments collected by the builder are attached before the fragment is returned.
         */
        public StatusIconFragment build() {
            DetailedStatusFragment view = new DetailedStatusFragment();
            view.setArguments(args);
            return view;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        // Any id absent from the layout leaves its field null; the superclass methods that use the
        // field must then tolerate null.
        this.engineIcon = (ImageView) finder.findView(R.id.engineAutorunIcon);
        this.movingSensorIcon = (ImageView) finder.findView(R.id.movingSensorIcon);
        this.angleSensorIcon = (ImageView) finder.findView(R.id.angleSensorIcon);
        this.ignitionIcon = (ImageView) finder.findView(R.id.ignitionOnIcon);
        this.brakeIcon = (ImageView) finder.findView(R.id.pedalBrakesIcon);
        this.doorIcon = (ImageView) finder.findView(R.id.carSkinDoorIcon);
        this.trunkIcon = (ImageView) finder.findView(R.id.trunkIcon);
        this.extSensorIcon = (ImageView) finder.findView(R.id.extSensorIcon);
        this.sensorIcon = (ImageView) finder.findView(R.id.sensorIcon);
        this.lockIcon = (ImageView) finder.findView(R.id.lockIcon);
        this.fuelText = (TextView) finder.findView(R.id.fuelTextView);
        this.fuelLayout = (LinearLayout) finder.findView(R.id.fuelLayout);
        this.cabinTempText = (TextView) finder.findView(R.id.cabinTemp);
        this.engineTempText = (TextView) finder.findView(R.id.engineTemp);
        this.voltageText = (TextView) finder.findView(R.id.voltageTv);
        this.ignitionCountText = (TextView) finder.findView(R.id.ignitionCountTv);
        this.angleSensorCountText = (TextView) finder.findView(R.id.angleSensorCountTv);
        this.movingSensorCountText = (TextView) finder.findView(R.id.movingSensorCountTv);
        this.brakeCountText = (TextView) finder.findView(R.id.brakeCountTv);
        this.sensorCountText = (TextView) finder.findView(R.id.sensorCountTv);
        this.extSensorCountText = (TextView) finder.findView(R.id.extSensorCountTv);
        this.accumCountText = (TextView) finder.findView(R.id.accumCountTv);
        this.trunkCountText = (TextView) finder.findView(R.id.trunkCountTv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // route view registration to this fragment's binder while the superclass is created
        ViewBinder previous = ViewBinder.replaceCurrent(viewBinder);
        // Registers with the binder just made current, so notifyViewChanged later reaches this
        // fragment.
        bindLifecycle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous binder is put back so later fragments do not register with this one.
        ViewBinder.replaceCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to this class's layout only when the superclass gives no view.
            rootView = inflater.inflate(2131493018, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are cleared after super.onDestroyView so the superclass can still use them during
        // teardown.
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
        // Binding happens after the superclass onViewCreated, so the superclass sees no bound
        // views there.
        viewBinder.notifyViewChanged((ViewFinder) this);
    }

    private void bindLifecycle(Bundle bundle) {
        ViewBinder.register((ViewBindable) this);
    }
}
