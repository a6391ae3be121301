package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Fragment that binds the trunk icon layout onto the view fields declared by AlarmStatusView, with
 * its own OnViewChangedNotifier.
 */
public final class TrunkIconsFragment extends AlarmStatusView implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

  private View rootView;

  private void bindDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  public static TrunkIconsFragmentBuilder newBuilder() {
    return new TrunkIconsFragmentBuilder();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so bindViews run outside that
    // window leaves every field null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each id must exist in whichever layout onCreateView returned, otherwise the matching field
    // is set to null.
    imageSlot1 = finder.internalFindViewById(R.id.ivEngineState);
    imageSlot2 = finder.internalFindViewById(R.id.ivAuxState);
    imageSlot3 = finder.internalFindViewById(R.id.ivSiren);
    imageSlot4 = finder.internalFindViewById(R.id.ivIgnitionState);
    imageSlot5 = finder.internalFindViewById(R.id.ivBrakeState);
    imageSlot6 = finder.internalFindViewById(R.id.ivHood);
    imageSlot7 = finder.internalFindViewById(R.id.ivTrunk);
    imageSlot8 = finder.internalFindViewById(R.id.ivExtSensor);
    imageSlot9 = finder.internalFindViewById(R.id.ivShockSensor);
    imageSlot10 = finder.internalFindViewById(R.id.ivLock);
    textSlot1 = finder.internalFindViewById(R.id.ivFuelState);
    containerLayout = finder.internalFindViewById(R.id.llFuelState);
    textSlot2 = finder.internalFindViewById(R.id.tvEngineTemperature);
    textSlot3 = finder.internalFindViewById(R.id.tvEngineTemp);
    textSlot4 = finder.internalFindViewById(R.id.tvBatteryVoltage);
    textSlot5 = finder.internalFindViewById(R.id.tvIgnitionState);
    textSlot6 = finder.internalFindViewById(R.id.tvAlarmAddIndicator);
    textSlot7 = finder.internalFindViewById(R.id.tvSiren);
    textSlot8 = finder.internalFindViewById(R.id.tvBrakeState);
    textSlot9 = finder.internalFindViewById(R.id.tvShockSensor);
    textSlot10 = finder.internalFindViewById(R.id.tvExtSensor);
    textSlot11 = finder.internalFindViewById(R.id.tvBatteryCharge);
    textSlot12 = finder.internalFindViewById(R.id.tvTrunkState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // make this fragment's binder the current one while the superclass is created
    OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(binder);
    // Registration happens while this fragment's binder is current and before super.onCreate, so
    // the superclass sees it during its own creation.
    bindDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the binder that was current before, so nested creation does not leak this binder to
    // other fragments.
    OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view supplied by the superclass takes precedence; the trunk icons layout is inflated only
    // when it returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_trunk_icons, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and every bound view lets the old hierarchy be collected while the
    // fragment instance lives on.
    rootView = null;
    imageSlot1 = null;
    imageSlot2 = null;
    imageSlot3 = null;
    imageSlot4 = null;
    imageSlot5 = null;
    imageSlot6 = null;
    imageSlot7 = null;
    imageSlot8 = null;
    imageSlot9 = null;
    imageSlot10 = null;
    textSlot1 = null;
    containerLayout = null;
    textSlot2 = null;
    textSlot3 = null;
    textSlot4 = null;
    textSlot5 = null;
    textSlot6 = null;
    textSlot7 = null;
    textSlot8 = null;
    textSlot9 = null;
    textSlot10 = null;
    textSlot11 = null;
    textSlot12 = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated so that rootView is already set when the binder asks for
    // views.
    binder.notifyViewChanged(this);
  }

  public static class TrunkIconsFragmentBuilder extends FragmentBuilder<TrunkIconsFragmentBuilder, AlarmStatusView> {

    public AlarmStatusView build() {
      TrunkIconsFragment fragment = new TrunkIconsFragment();
      fragment.setArguments(arguments);
      return fragment;
    }
  }
}
