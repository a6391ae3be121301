package unnamed;

/**
 * The status view of the SEDAN skin. No layout of its own came with the app, so it is the
 * indicator dashboard that the CAMPER skin shows (BoundIndicatorFragment).
 */
public final class MediaActionFragment {
    private MediaActionFragment() {
    }

    public static BoundIndicatorFragment.Builder newInstance() {
        return BoundIndicatorFragment.builder();
    }
}
