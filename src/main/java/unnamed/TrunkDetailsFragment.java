/*
 * Binds car-status widgets from the fragment_trunk_details layout onto inherited fields through
 * the AndroidAnnotations view-notification API. onCreate registers the fragment on its own
 * notifier. onCreateView stores the root view, and onViewCreated fires the notifier, so
 * onViewChanged looks up each widget by id. onDestroyView drops the root view and every bound
 * widget. A nested builder creates instances that carry arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;
import ru.melritra.pandora.R;

/**
 * Serves as both the view finder and the listener, so onViewChanged receives this instance and
 * searches inside rootView.
 */
public final class TrunkDetailsFragment extends TrunkStateFragment implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance: it collects the listener registered in onCreate and is fired
   * in onViewCreated.
   */
  private final OnViewChangedNotifier viewState = new OnViewChangedNotifier();

  /**
   * Null before onCreateView and after onDestroyView; every id lookup goes through it.
   */
  private View rootView;

  private void bindDependencies(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, so this only reaches viewState while onCreate
    // has it installed.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  public static TrunkDetailsFragmentBuilder newBuilder() {
    return new TrunkDetailsFragmentBuilder();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when there is no root view or the layout lacks the id. The cast is unchecked: T
    // is inferred from the assigned field, so a widget of another type fails at that assignment.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Any id missing from the layout leaves its field null, which is why TrunkStateFragment tests
    // the count fields for null before using them.
    frontRightIcon = finder.internalFindViewById(R.id.ivFrontRightDoor);
    frontLeftIcon = finder.internalFindViewById(R.id.ivFrontLeftDoor);
    backRightIcon = finder.internalFindViewById(R.id.ivBackRightDoor);
    backLeftIcon = finder.internalFindViewById(R.id.ivBackLeftDoor);
    frontRightCount = finder.internalFindViewById(R.id.tvFrRight);
    frontLeftCount = finder.internalFindViewById(R.id.tvFrLeft);
    backRightCount = finder.internalFindViewById(R.id.tvBackRight);
    backLeftCount = finder.internalFindViewById(R.id.tvBackLeft);
    brakeIcon = finder.internalFindViewById(R.id.ivBrakeState);
    brakeCount = finder.internalFindViewById(R.id.tvHandbrake);
    handbrakeIcon = finder.internalFindViewById(R.id.ivHandBrake);
    ignitionIcon = finder.internalFindViewById(R.id.ivIgnitionState);
    ignitionCount = finder.internalFindViewById(R.id.tvIgnition);
    engineIcon = finder.internalFindViewById(R.id.ivEngineState);
    hoodIcon = finder.internalFindViewById(R.id.ivHoodState);
    hoodCount = finder.internalFindViewById(R.id.tvHood);
    immobilizerIcon = finder.internalFindViewById(R.id.ivImmobilizerState);
    voltageIcon = finder.internalFindViewById(R.id.ivBattery);
    voltageText = finder.internalFindViewById(R.id.tvBatteryVoltage);
    voltageCount = finder.internalFindViewById(R.id.tvBatteryState);
    engineTempIcon = finder.internalFindViewById(R.id.ivTemperatureIcon);
    engineTempText = finder.internalFindViewById(R.id.tvEngineTemp);
    rpmText = finder.internalFindViewById(R.id.tvEngineRPM);
    auxIcon = finder.internalFindViewById(R.id.ivAuxState);
    auxCount = finder.internalFindViewById(R.id.tvAux);
    lockIcon = finder.internalFindViewById(R.id.ivLock);
    cabinTempText = finder.internalFindViewById(R.id.tvCabinTemperature);
    soundIcon = finder.internalFindViewById(R.id.ivSound);
    hfLockIcon = finder.internalFindViewById(R.id.ivHfLock);
    hfUnlockIcon = finder.internalFindViewById(R.id.ivHfUnlock);
    trunkIcon = finder.internalFindViewById(R.id.ivTrunkState);
    trunkCount = finder.internalFindViewById(R.id.tvBootState);
    extSensorIcon = finder.internalFindViewById(R.id.ivExtSensor);
    extSensorCount = finder.internalFindViewById(R.id.tvExtSensorCount);
    shockIcon = finder.internalFindViewById(R.id.ivShockSensor);
    shockCount = finder.internalFindViewById(R.id.tvShockSensorCount);
    fuelLayout = finder.internalFindViewById(R.id.llFuelState);
    batteryIcon = finder.internalFindViewById(R.id.ivSiren);
    batteryCount = finder.internalFindViewById(R.id.tvAlarmAddIndicator);
    fuelText = finder.internalFindViewById(R.id.ivFuelState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // make this fragment's binder the current one while the superclass is created
    OnViewChangedNotifier previousViewState = OnViewChangedNotifier.replaceNotifier(viewState);
    bindDependencies(savedInstanceState);
    // Listeners that the superclass registers in its own onCreate also land on viewState, because
    // viewState is still current here.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view returned by the superclass wins; the layout is inflated only when that view is null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      rootView = inflater.inflate(R.layout.fragment_trunk_details, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // TrunkStateFragment retains this instance across configuration changes, so without these
    // resets the fragment would keep the old view tree alive.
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
    // Fires after super.onViewCreated, so the widget fields are still null inside the superclass's
    // onViewCreated.
    viewState.notifyViewChanged(this);
  }

  public static class TrunkDetailsFragmentBuilder extends FragmentBuilder<TrunkDetailsFragmentBuilder, TrunkStateFragment> {

    public TrunkStateFragment build() {
      TrunkDetailsFragment fragment = new TrunkDetailsFragment();
      // Each build creates a new fragment that carries the builder's argument bundle, typed as
      // TrunkStateFragment.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
