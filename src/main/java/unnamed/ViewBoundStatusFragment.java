/*
 * Gives StatusFragment its views from the fragment_car_status_full layout using the
 * AndroidAnnotations binding cycle. onCreate registers the fragment, onCreateView inflates and
 * stores the root, onViewCreated triggers binding, and onDestroyView clears it. Beyond the shared
 * status-panel views, it binds the six readout views StatusFragment adds, found by R.id names
 * rather than literal ids. StatusBuilder constructs this subclass and attaches its argument
 * bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;

public final class ViewBoundStatusFragment extends StatusFragment implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment. Registration in onCreate targets it only while it is installed as
     * the static notifier.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void bindInjector(Bundle bundle) {
        // The listener goes to whichever notifier is installed at call time, so this must run
        // inside onCreate's swap.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static StatusBuilder newBuilder() {
        return new StatusBuilder();
    }


    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no root exists, that is, before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews v) {
        // Each lookup searches rootView; ids missing from this layout yield null fields.
        frontRightIcon = v.internalFindViewById(2131296550);
        frontLeftIcon = v.internalFindViewById(2131296548);
        backRightIcon = v.internalFindViewById(2131296544);
        backLeftIcon = v.internalFindViewById(2131296542);
        frontRightCount = v.internalFindViewById(2131296551);
        frontLeftCount = v.internalFindViewById(2131296549);
        backRightCount = v.internalFindViewById(2131296545);
        backLeftCount = v.internalFindViewById(2131296543);
        brakeIcon = v.internalFindViewById(2131296386);
        brakeCount = v.internalFindViewById(2131296387);
        handbrakeIcon = v.internalFindViewById(2131296818);
        ignitionIcon = v.internalFindViewById(2131296676);
        ignitionCount = v.internalFindViewById(2131296677);
        engineIcon = v.internalFindViewById(2131296597);
        hoodIcon = v.internalFindViewById(2131296668);
        hoodCount = v.internalFindViewById(2131296667);
        immobilizerIcon = v.internalFindViewById(2131297113);
        voltageIcon = v.internalFindViewById(2131296272);
        voltageText = v.internalFindViewById(2131296276);
        voltageCount = v.internalFindViewById(2131296273);
        engineTempIcon = v.internalFindViewById(2131296601);
        engineTempText = v.internalFindViewById(2131296603);
        rpmText = v.internalFindViewById(2131296598);
        auxIcon = v.internalFindViewById(2131296777);
        auxCount = v.internalFindViewById(2131296778);
        lockIcon = v.internalFindViewById(2131296319);
        cabinTempText = v.internalFindViewById(2131296418);
        soundIcon = v.internalFindViewById(2131296958);
        hfLockIcon = v.internalFindViewById(2131296660);
        hfUnlockIcon = v.internalFindViewById(2131296661);
        trunkIcon = v.internalFindViewById(2131297080);
        trunkCount = v.internalFindViewById(2131297078);
        extSensorIcon = v.internalFindViewById(2131296612);
        extSensorCount = v.internalFindViewById(2131296613);
        shockIcon = v.internalFindViewById(2131296947);
        shockCount = v.internalFindViewById(2131296948);
        fuelLayout = v.internalFindViewById(2131296636);
        batteryIcon = v.internalFindViewById(2131296330);
        batteryCount = v.internalFindViewById(2131296332);
        fuelText = v.internalFindViewById(2131296641);
        // StatusFragment's charge, SOH and temperature updates dereference these six views, so
        // they must be bound here before any status event reaches the fragment.
        handbrakeIcon2 = v.internalFindViewById(R.id.handbrake_icon_2);
        chargeIcon = v.internalFindViewById(R.id.charge_icon_2);
        chargeText = v.internalFindViewById(R.id.charge_text);
        sohText = v.internalFindViewById(R.id.soh_text);
        sohIcon = v.internalFindViewById(R.id.soh_icon);
        temperatureText = v.internalFindViewById(R.id.temperature_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs viewBinder for registration and super.onCreate, then puts back the previous
        // notifier so the static slot is left as it was found.
        OnViewChangedNotifier oldProvider = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view returned by super; otherwise it inflates the full status layout without
        // attaching it, leaving attachment to the fragment manager.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null)
            view = inflater.inflate(R.layout.fragment_car_status_full, container, false);
        return this.rootView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // StatusFragment retains its instance, so these nulls stop it keeping the destroyed
        // layout's views alive across recreation. After this, internalFindViewById returns null
        // until a new root exists.
        this.rootView = null;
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
        // The six readout views are cleared as well, matching the extra bindings in onViewChanged.
        handbrakeIcon2 = null;
        chargeIcon = null;
        chargeText = null;
        sohText = null;
        sohIcon = null;
        temperatureText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once super.onViewCreated has run, filling every field from the new
        // root.
        viewBinder.notifyViewChanged(this);
    }

    public static class StatusBuilder extends FragmentBuilder<StatusBuilder, StatusFragment> {

        /**
         * Returns the bound subclass under the StatusFragment type, carrying the arguments
         * gathered by the builder.
         */
        public StatusFragment build() {
            StatusFragment fragment = new ViewBoundStatusFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
