/*
 * Binds the view fields of SecondaryIndicatorFragment to its own layout, following the same
 * notifier flow as the primary indicator binding. The fragment registers itself with a private
 * OnViewChangedNotifier during onCreate and keeps the root view from onCreateView. onViewCreated
 * fires the notifier, so onViewChanged fills forty fields by ID lookups on that root.
 * onDestroyView clears them again. It does not touch the top and bottom icon and badge fields that
 * only IndicatorFragment declares.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;

public final class BoundSecondaryIndicatorFragment extends SecondaryIndicatorFragment implements HasViews, OnViewChangedListener {
    /**
     * Notifier owned by this instance. It reaches onViewChanged only because onCreate registers
     * the fragment while this notifier is installed.
     */
    private final OnViewChangedNotifier loaderHelper = new OnViewChangedNotifier();
    /**
     * Holds the hierarchy from onCreateView until onDestroyView. All ID lookups depend on it.
     */
    private View rootView;

    /**
     * build always returns the bound subclass, typed as SecondaryIndicatorFragment, with the
     * builder's arguments already attached.
     */
    public static class Builder extends FragmentBuilder<Builder, SecondaryIndicatorFragment> {
        public SecondaryIndicatorFragment build() {
            SecondaryIndicatorFragment fragment = new BoundSecondaryIndicatorFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    private void registerListener(Bundle savedInstanceState) {
        // Adds this fragment to the notifier current at call time, which onCreate arranges to be
        // loaderHelper. The bundle argument is ignored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null-safe lookup: it returns null when no view exists yet or the view has been
        // destroyed, and also when the layout has no view with that ID.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each ID maps to exactly one field. A field whose ID is absent from this layout stays
        // null, which SecondaryIndicatorFragment allows for by null-checking the two front door
        // counts.
        this.frontRightIcon = (ImageView) finder.internalFindViewById(2131296550);
        this.frontLeftIcon = (ImageView) finder.internalFindViewById(2131296548);
        this.backRightIcon = (ImageView) finder.internalFindViewById(2131296544);
        this.backLeftIcon = (ImageView) finder.internalFindViewById(2131296542);
        this.frontRightCount = (TextView) finder.internalFindViewById(2131296551);
        this.frontLeftCount = (TextView) finder.internalFindViewById(2131296549);
        this.backRightCount = (TextView) finder.internalFindViewById(2131296545);
        this.backLeftCount = (TextView) finder.internalFindViewById(2131296543);
        this.brakeIcon = (ImageView) finder.internalFindViewById(2131296386);
        this.brakeCount = (TextView) finder.internalFindViewById(2131296387);
        this.handbrakeIcon = (ImageView) finder.internalFindViewById(2131296818);
        this.ignitionIcon = (ImageView) finder.internalFindViewById(2131296676);
        this.ignitionCount = (TextView) finder.internalFindViewById(2131296677);
        this.engineIcon = (ImageView) finder.internalFindViewById(2131296597);
        this.hoodIcon = (ImageView) finder.internalFindViewById(2131296668);
        this.hoodCount = (TextView) finder.internalFindViewById(2131296667);
        this.immobilizerIcon = (ImageView) finder.internalFindViewById(2131297113);
        this.voltageIcon = (ImageView) finder.internalFindViewById(2131296272);
        this.voltageText = (TextView) finder.internalFindViewById(2131296276);
        this.voltageCount = (TextView) finder.internalFindViewById(2131296273);
        this.engineTempIcon = (ImageView) finder.internalFindViewById(2131296601);
        this.engineTempText = (TextView) finder.internalFindViewById(2131296603);
        this.rpmText = (TextView) finder.internalFindViewById(2131296598);
        this.auxIcon = (ImageView) finder.internalFindViewById(2131296777);
        this.auxCount = (TextView) finder.internalFindViewById(2131296778);
        this.lockIcon = (ImageView) finder.internalFindViewById(2131296319);
        this.cabinTempText = (TextView) finder.internalFindViewById(2131296418);
        this.soundIcon = (ImageView) finder.internalFindViewById(2131296958);
        this.hfLockIcon = (ImageView) finder.internalFindViewById(2131296660);
        this.hfUnlockIcon = (ImageView) finder.internalFindViewById(2131296661);
        this.trunkIcon = (ImageView) finder.internalFindViewById(2131297080);
        this.trunkCount = (TextView) finder.internalFindViewById(2131297078);
        this.extSensorIcon = (ImageView) finder.internalFindViewById(2131296612);
        this.extSensorCount = (TextView) finder.internalFindViewById(2131296613);
        this.shockIcon = (ImageView) finder.internalFindViewById(2131296947);
        this.shockCount = (TextView) finder.internalFindViewById(2131296948);
        this.fuelLayout = (LinearLayout) finder.internalFindViewById(2131296636);
        this.batteryIcon = (ImageView) finder.internalFindViewById(2131296330);
        this.batteryCount = (TextView) finder.internalFindViewById(2131296332);
        this.fuelText = (TextView) finder.internalFindViewById(2131296641);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Our own binder is active only while the base onCreate runs, then the previous one is restored
        OnViewChangedNotifier backup = OnViewChangedNotifier.replaceNotifier(this.loaderHelper);
        // Has to sit between the two replaceNotifier calls. Registering before or after would
        // attach the fragment to another notifier, and the fields would never be assigned.
        registerListener(savedInstanceState);
        // The base onCreate runs while loaderHelper is still current, so any registration made
        // inside it also targets this fragment's notifier.
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so other components keep their own
        // binding.
        OnViewChangedNotifier.replaceNotifier(backup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may provide the view itself. The layout inflation below is only a
        // fallback for a null result.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Inflated without attaching to the container. The fragment manager adds the returned
            // view.
            this.rootView = inflater.inflate(2131493023, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Base cleanup runs while the bound views are still reachable.
        super.onDestroyView();
        // Because the base retains the instance across configuration changes, every view reference
        // is dropped here. The fields then stay null until the next onViewChanged.
        this.rootView = null;
        this.frontRightIcon = null;
        this.frontLeftIcon = null;
        this.backRightIcon = null;
        this.backLeftIcon = null;
        this.frontRightCount = null;
        this.frontLeftCount = null;
        this.backRightCount = null;
        this.backLeftCount = null;
        this.brakeIcon = null;
        this.brakeCount = null;
        this.handbrakeIcon = null;
        this.ignitionIcon = null;
        this.ignitionCount = null;
        this.engineIcon = null;
        this.hoodIcon = null;
        this.hoodCount = null;
        this.immobilizerIcon = null;
        this.voltageIcon = null;
        this.voltageText = null;
        this.voltageCount = null;
        this.engineTempIcon = null;
        this.engineTempText = null;
        this.rpmText = null;
        this.auxIcon = null;
        this.auxCount = null;
        this.lockIcon = null;
        this.cabinTempText = null;
        this.soundIcon = null;
        this.hfLockIcon = null;
        this.hfUnlockIcon = null;
        this.trunkIcon = null;
        this.trunkCount = null;
        this.extSensorIcon = null;
        this.extSensorCount = null;
        this.shockIcon = null;
        this.shockCount = null;
        this.fuelLayout = null;
        this.batteryIcon = null;
        this.batteryCount = null;
        this.fuelText = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Binding follows the base onViewCreated, so the base sees the fields as they were before
        // this call. The lookups succeed because onCreateView has already stored rootView.
        this.loaderHelper.notifyViewChanged(this);
    }
}
