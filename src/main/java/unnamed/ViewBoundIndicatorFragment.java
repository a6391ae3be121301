/*
 * Binds IndicatorFragment2's views for the fragment_indicator_5 layout through the
 * AndroidAnnotations view-change callbacks. onCreate registers the fragment as a listener on its
 * own notifier, and onCreateView inflates and remembers the root. onViewCreated then fires the
 * notifier, so onViewChanged copies each child view into the inherited fields. onDestroyView drops
 * the root and every field again, and the nested builder creates this subclass with its arguments
 * attached.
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

public final class ViewBoundIndicatorFragment extends IndicatorFragment2 implements HasViews, OnViewChangedListener {

    /**
     * This is a per-instance notifier. It reaches this fragment only because onCreate installs it
     * as the current static notifier during registration.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void bindInjector(Bundle bundle) {
        // Registers with whichever notifier is statically installed at the moment, which is why
        // onCreate swaps viewBinder in before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IndicatorBuilder newBuilder() {
        return new IndicatorBuilder();
    }


    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so a lookup at those times
        // returns null rather than throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews v) {
        // Each literal id is searched in the inflated layout. An id absent from it leaves the
        // field null, which the badge null checks in IndicatorFragment2 tolerate.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier, registers, runs the normal create, then restores the
        // previous notifier so other objects' registrations go to their own.
        OnViewChangedNotifier oldProvider = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by super takes precedence. The layout is inflated only when super
        // returns null, with attachToRoot false because the fragment manager adds the view itself.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null)
            view = inflater.inflate(R.layout.fragment_indicator_5, container, false);
        // The root is stored so that internalFindViewById can search it once onViewCreated fires.
        return this.rootView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the instance is retained across activity recreation, clearing these stops it
        // holding the old layout's views until the next onViewChanged rebinds them.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup and triggers onViewChanged, with this fragment as the view
        // source.
        viewBinder.notifyViewChanged(this);
    }

    public static class IndicatorBuilder extends FragmentBuilder<IndicatorBuilder, IndicatorFragment2> {

        /**
         * Returns the bound subclass typed as IndicatorFragment2; args is the bundle gathered by
         * FragmentBuilder.
         */
        public IndicatorFragment2 build() {
            IndicatorFragment2 fragment = new ViewBoundIndicatorFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
