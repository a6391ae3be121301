package unnamed;

/**
 * The status view of the SNOWMOBILE skin. No layout of its own came with the app, so it is the
 * compact icon panel that the MOTOBIKE skin shows (TrunkIconsFragment).
 */
public final class MediaStatusBindingFragment {
    private MediaStatusBindingFragment() {
    }

    public static TrunkIconsFragment.TrunkIconsFragmentBuilder newInstance() {
        return TrunkIconsFragment.newBuilder();
    }
}
