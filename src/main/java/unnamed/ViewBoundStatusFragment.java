package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;

/**
 * Binds the status fragment's views to the full car status layout and clears them when the view is
 * destroyed.
 */
public final class ViewBoundStatusFragment extends StatusFragment implements ViewFinder, ViewBindable {

    private final ViewBinder viewBinder = new ViewBinder();

    /**
     * The bundle is not used; injection depends only on this instance.
     */
    private void bindInjector(Bundle bundle) {
        ViewBinder.inject(this);
    }

    public static StatusBuilder newBuilder() {
        return new StatusBuilder();
    }


    private View rootView;

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before the view exists or after it is destroyed, so fields bound then are
        // null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder v) {
        // Door, count and indicator fields shared with the base class are looked up by numeric id.
        frontRightIcon = v.findView(2131296550);
        frontLeftIcon = v.findView(2131296548);
        backRightIcon = v.findView(2131296544);
        backLeftIcon = v.findView(2131296542);
        frontRightCount = v.findView(2131296551);
        frontLeftCount = v.findView(2131296549);
        backRightCount = v.findView(2131296545);
        backLeftCount = v.findView(2131296543);
        statusIcon = v.findView(2131296386);
        statusText = v.findView(2131296387);
        handbrakeIcon = v.findView(2131296818);
        stateIcon = v.findView(2131296676);
        stateText = v.findView(2131296677);
        markerIcon = v.findView(2131296597);
        hoodIcon = v.findView(2131296668);
        hoodCount = v.findView(2131296667);
        overlayIcon = v.findView(2131297113);
        infoIcon = v.findView(2131296272);
        infoText = v.findView(2131296276);
        infoSubText = v.findView(2131296273);
        detailIcon = v.findView(2131296601);
        detailText = v.findView(2131296603);
        detailSubText = v.findView(2131296598);
        levelIcon = v.findView(2131296777);
        levelText = v.findView(2131296778);
        badgeIcon = v.findView(2131296319);
        badgeText = v.findView(2131296418);
        flagIcon = v.findView(2131296958);
        leadingIcon = v.findView(2131296660);
        trailingIcon = v.findView(2131296661);
        trunkIcon = v.findView(2131297080);
        trunkCount = v.findView(2131297078);
        noteIcon = v.findView(2131296612);
        noteText = v.findView(2131296613);
        extraIcon = v.findView(2131296947);
        extraText = v.findView(2131296948);
        containerLayout = v.findView(2131296636);
        auxIcon = v.findView(2131296330);
        auxText = v.findView(2131296332);
        captionText = v.findView(2131296641);
        // Views added by StatusFragment; the layout must contain these ids or the update methods
        // will get null.
        handbrakeIcon2 = v.findView(R.id.handbrake_icon_2);
        chargeIcon = v.findView(R.id.charge_icon_2);
        chargeText = v.findView(R.id.charge_text);
        sohText = v.findView(R.id.soh_text);
        sohIcon = v.findView(R.id.soh_icon);
        temperatureText = v.findView(R.id.temperature_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own binder is installed for the duration of injection and base creation, then the
        // previous one is restored so other fragments keep theirs.
        ViewBinder oldProvider = ViewBinder.swap(this.viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.swap(oldProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the default layout when the base class supplies no view.
        if(view == null)
            view = inflater.inflate(R.layout.fragment_car_status_full, container, false);
        // The root view is stored so findView can search it until onDestroyView.
        return this.rootView = view;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the base teardown so it can still use them; with the retained
        // instance this drops references to the destroyed views.
        super.onDestroyView();
        this.rootView = null;
        frontRightIcon = null;
        frontLeftIcon = null;
        backRightIcon = null;
        backLeftIcon = null;
        frontRightCount = null;
        frontLeftCount = null;
        backRightCount = null;
        backLeftCount = null;
        statusIcon = null;
        statusText = null;
        handbrakeIcon = null;
        stateIcon = null;
        stateText = null;
        markerIcon = null;
        hoodIcon = null;
        hoodCount = null;
        overlayIcon = null;
        infoIcon = null;
        infoText = null;
        infoSubText = null;
        detailIcon = null;
        detailText = null;
        detailSubText = null;
        levelIcon = null;
        levelText = null;
        badgeIcon = null;
        badgeText = null;
        flagIcon = null;
        leadingIcon = null;
        trailingIcon = null;
        trunkIcon = null;
        trunkCount = null;
        noteIcon = null;
        noteText = null;
        extraIcon = null;
        extraText = null;
        containerLayout = null;
        auxIcon = null;
        auxText = null;
        captionText = null;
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
        // Binding runs after the view exists, since findView needs rootView.
        viewBinder.bindViews(this);
    }

    public static class StatusBuilder extends FragmentBuilderBase<StatusBuilder, StatusFragment> {

        /**
         * Arguments gathered by the builder are attached before the fragment is returned.
         */
        public StatusFragment build() {
            StatusFragment fragment = new ViewBoundStatusFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
