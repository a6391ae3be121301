/*
 * Binds the compact icon layout fragment_trunk_icons onto widget fields inherited from
 * AlarmStatusView. It follows the same notifier sequence: register in onCreate, keep the root in
 * onCreateView, bind in onViewCreated, and release in onDestroyView. Lookups resolve inside the
 * stored root view. Fields whose ids are absent from the layout stay null.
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
 * Finds views in its own root and receives its own view-changed callback, so binding needs no
 * outside finder.
 */
public final class TrunkIconsFragment extends AlarmStatusView implements HasViews, OnViewChangedListener {

  /**
   * Holds only the listeners registered while it is the current notifier in onCreate;
   * notifyViewChanged calls each of them with this fragment.
   */
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  private View rootView;

  private void bindDependencies(Bundle savedInstanceState) {
    // Must run between the two replaceNotifier calls in onCreate, or the listener lands on another
    // notifier and onViewChanged never runs.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  public static TrunkIconsFragmentBuilder newBuilder() {
    return new TrunkIconsFragmentBuilder();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Yields null both before the view exists and for ids not found, so a bound field can be null
    // even after onViewChanged.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Several of these fields share ids with the detail layout but are looked up in this
    // fragment's own root, so the two layouts bind separately.
    engineIcon = finder.internalFindViewById(R.id.ivEngineState);
    movingSensorIcon = finder.internalFindViewById(R.id.ivAuxState);
    angleSensorIcon = finder.internalFindViewById(R.id.ivSiren);
    ignitionIcon = finder.internalFindViewById(R.id.ivIgnitionState);
    brakeIcon = finder.internalFindViewById(R.id.ivBrakeState);
    doorIcon = finder.internalFindViewById(R.id.ivHood);
    trunkIcon = finder.internalFindViewById(R.id.ivTrunk);
    extSensorIcon = finder.internalFindViewById(R.id.ivExtSensor);
    sensorIcon = finder.internalFindViewById(R.id.ivShockSensor);
    lockIcon = finder.internalFindViewById(R.id.ivLock);
    fuelText = finder.internalFindViewById(R.id.ivFuelState);
    fuelLayout = finder.internalFindViewById(R.id.llFuelState);
    cabinTempText = finder.internalFindViewById(R.id.tvEngineTemperature);
    engineTempText = finder.internalFindViewById(R.id.tvEngineTemp);
    voltageText = finder.internalFindViewById(R.id.tvBatteryVoltage);
    ignitionCountText = finder.internalFindViewById(R.id.tvIgnitionState);
    angleSensorCountText = finder.internalFindViewById(R.id.tvAlarmAddIndicator);
    movingSensorCountText = finder.internalFindViewById(R.id.tvSiren);
    brakeCountText = finder.internalFindViewById(R.id.tvBrakeState);
    sensorCountText = finder.internalFindViewById(R.id.tvShockSensor);
    extSensorCountText = finder.internalFindViewById(R.id.tvExtSensor);
    accumCountText = finder.internalFindViewById(R.id.tvBatteryCharge);
    trunkCountText = finder.internalFindViewById(R.id.tvTrunkState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // make this fragment's binder the current one while the superclass is created
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(binder);
    bindDependencies(savedInstanceState);
    // The superclass is created while binder is current, so its own registrations join the same
    // notification.
    super.onCreate(savedInstanceState);
    // Puts back whatever notifier was current before, keeping later registrations away from this
    // fragment.
    OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // Used only when the superclass supplies no view; the container is passed for layout
      // parameters but not attached.
      rootView = inflater.inflate(R.layout.fragment_trunk_icons, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this the fragment holds no reference to the destroyed views, and internalFindViewById
    // returns null.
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
    // Binding happens here, after the root view exists and after the superclass has finished its
    // own onViewCreated.
    binder.notifyViewChanged(this);
  }

  public static class TrunkIconsFragmentBuilder extends FragmentBuilder<TrunkIconsFragmentBuilder, AlarmStatusView> {

    public AlarmStatusView build() {
      TrunkIconsFragment fragment = new TrunkIconsFragment();
      // Arguments are set before the fragment is returned, so they are in place before it is
      // attached.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
