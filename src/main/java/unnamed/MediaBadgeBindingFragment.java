package unnamed;

/**
 * The status view of the WAGON skin. No layout of its own came with the app, so it is the
 * full-size indicator dashboard that the HATCHBACK skin shows (ViewBoundIndicatorFragment).
 */
public final class MediaBadgeBindingFragment {
    private MediaBadgeBindingFragment() {
    }

    public static ViewBoundIndicatorFragment.IndicatorBuilder newInstance() {
        return ViewBoundIndicatorFragment.newBuilder();
    }
}
