package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds the trunk details layout onto the view fields declared by the car status fragment, using
 * its own ViewBinder, so TrunkStateFragment logic drives those views.
 */
public final class TrunkDetailsFragment extends TrunkStateFragment implements ViewFinder, ViewBindable {

  private final ViewBinder viewState = new ViewBinder();

  private View rootView;

  private void bindDependencies(Bundle savedInstanceState) {
    ViewBinder.registerBindable((ViewBindable) this);
  }

  public static TrunkDetailsFragmentBuilder newBuilder() {
    return new TrunkDetailsFragmentBuilder();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null whenever no view exists, before onCreateView or after onDestroyView.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // Fields are matched by id, and some names differ from their ids: batteryIcon takes ivSiren,
    // batteryCount takes tvAlarmAddIndicator, and fuelText takes ivFuelState.
    frontRightIcon = finder.findView(R.id.ivFrontRightDoor);
    frontLeftIcon = finder.findView(R.id.ivFrontLeftDoor);
    backRightIcon = finder.findView(R.id.ivBackRightDoor);
    backLeftIcon = finder.findView(R.id.ivBackLeftDoor);
    frontRightCount = finder.findView(R.id.tvFrRight);
    frontLeftCount = finder.findView(R.id.tvFrLeft);
    backRightCount = finder.findView(R.id.tvBackRight);
    backLeftCount = finder.findView(R.id.tvBackLeft);
    brakeIcon = finder.findView(R.id.ivBrakeState);
    brakeCount = finder.findView(R.id.tvHandbrake);
    handbrakeIcon = finder.findView(R.id.ivHandBrake);
    ignitionIcon = finder.findView(R.id.ivIgnitionState);
    ignitionCount = finder.findView(R.id.tvIgnition);
    engineIcon = finder.findView(R.id.ivEngineState);
    hoodIcon = finder.findView(R.id.ivHoodState);
    hoodCount = finder.findView(R.id.tvHood);
    immobilizerIcon = finder.findView(R.id.ivImmobilizerState);
    voltageIcon = finder.findView(R.id.ivBattery);
    voltageText = finder.findView(R.id.tvBatteryVoltage);
    voltageCount = finder.findView(R.id.tvBatteryState);
    engineTempIcon = finder.findView(R.id.ivTemperatureIcon);
    engineTempText = finder.findView(R.id.tvEngineTemp);
    rpmText = finder.findView(R.id.tvEngineRPM);
    auxIcon = finder.findView(R.id.ivAuxState);
    auxCount = finder.findView(R.id.tvAux);
    lockIcon = finder.findView(R.id.ivLock);
    // cabinTempText must sit directly inside a LinearLayout, because updateCabinTemp casts its
    // parent to that type.
    cabinTempText = finder.findView(R.id.tvCabinTemperature);
    soundIcon = finder.findView(R.id.ivSound);
    hfLockIcon = finder.findView(R.id.ivHfLock);
    hfUnlockIcon = finder.findView(R.id.ivHfUnlock);
    // trunkIcon and lockIcon are dereferenced without null checks in TrunkStateFragment, so these
    // ids must be present in the layout.
    trunkIcon = finder.findView(R.id.ivTrunkState);
    trunkCount = finder.findView(R.id.tvBootState);
    extSensorIcon = finder.findView(R.id.ivExtSensor);
    extSensorCount = finder.findView(R.id.tvExtSensorCount);
    shockIcon = finder.findView(R.id.ivShockSensor);
    shockCount = finder.findView(R.id.tvShockSensorCount);
    fuelLayout = finder.findView(R.id.llFuelState);
    batteryIcon = finder.findView(R.id.ivSiren);
    batteryCount = finder.findView(R.id.tvAlarmAddIndicator);
    fuelText = finder.findView(R.id.ivFuelState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // make this fragment's binder the current one while the superclass is created
    ViewBinder previousViewState = ViewBinder.replaceCurrent(viewState);
    // Registration has to take place while viewState is current and before super.onCreate, which
    // also sets the retain flag.
    bindDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back the binder that was current before, so it stays balanced with replaceCurrent
    // above.
    ViewBinder.replaceCurrent(previousViewState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The trunk details layout is inflated only when the superclass supplies no view of its own.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_trunk_details, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Nulling every bound view releases the destroyed hierarchy; a retained instance would
    // otherwise hold onto the old views across configuration changes.
    super.onDestroyView();
    rootView = null;
    frontRightIcon = null;
    frontLeftIcon = null;
    backRightIcon = null;
    backLeftIcon = null;
    frontRightCount = null;
    frontLeftCount = null;
    backRightCount = null;
    backLeftCount = null;
    brakeIcon = null;
    brakeCount = null;
    handbrakeIcon = null;
    ignitionIcon = null;
    ignitionCount = null;
    engineIcon = null;
    hoodIcon = null;
    hoodCount = null;
    immobilizerIcon = null;
    voltageIcon = null;
    voltageText = null;
    voltageCount = null;
    engineTempIcon = null;
    engineTempText = null;
    rpmText = null;
    auxIcon = null;
    auxCount = null;
    lockIcon = null;
    cabinTempText = null;
    soundIcon = null;
    hfLockIcon = null;
    hfUnlockIcon = null;
    trunkIcon = null;
    trunkCount = null;
    extSensorIcon = null;
    extSensorCount = null;
    shockIcon = null;
    shockCount = null;
    fuelLayout = null;
    batteryIcon = null;
    batteryCount = null;
    fuelText = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Rebinds the fields after each new view is created, and so also after the recreation that
    // follows a retained configuration change.
    viewState.notifyViewsChanged(this);
  }

  public static class TrunkDetailsFragmentBuilder extends BuilderBase<TrunkDetailsFragmentBuilder, TrunkStateFragment> {

    /**
     * Arguments collected by the builder are attached before the fragment is returned, so they are
     * available in onCreate.
     */
    public TrunkStateFragment build() {
      TrunkDetailsFragment fragment = new TrunkDetailsFragment();
      fragment.setArguments(arguments);
      return fragment;
    }
  }
}
