package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;

/**
 * Binds the indicator fragment's views to the indicator layout and clears them when the view is
 * destroyed.
 */
public final class ViewBoundIndicatorFragment extends IndicatorFragment2 implements ViewFinder, ViewBindable {

    private final ViewBinder viewBinder = new ViewBinder();

    /**
     * The bundle is ignored; injection only uses this instance.
     */
    private void bindInjector(Bundle bundle) {
        ViewBinder.inject(this);
    }

    public static IndicatorBuilder newBuilder() {
        return new IndicatorBuilder();
    }


    private View rootView;

    @Override
    public <T extends View> T findView(int id) {
        // Null before onCreateView and after onDestroyView, so binding outside that window yields
        // null fields.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder v) {
        // Field set matches the base class only; no extra views are bound here.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous binder is restored after creation so this fragment's binder is only active
        // during its own setup.
        ViewBinder oldProvider = ViewBinder.swap(this.viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinder.swap(oldProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The default indicator layout is used only when the base class returns no view.
        if(view == null)
            view = inflater.inflate(R.layout.fragment_indicator_5, container, false);
        return this.rootView = view;
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first, then the view references are dropped so the retained fragment
        // does not hold the old hierarchy.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding needs rootView, which is set in onCreateView before this call.
        super.onViewCreated(view, savedInstanceState);
        viewBinder.bindViews(this);
    }

    public static class IndicatorBuilder extends FragmentBuilderBase<IndicatorBuilder, IndicatorFragment2> {

        /**
         * The builder's arguments are set on the new fragment before it is handed out.
         */
        public IndicatorFragment2 build() {
            IndicatorFragment2 fragment = new ViewBoundIndicatorFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
