package unnamed;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * Base class for device view
 */
public class DeviceViewBase extends BaseFragment {
    /**
     * True by default; subclasses may change it, and isEnabled only reports it.
     */
    protected boolean enabled = true;

    public static DeviceViewBase newInstance(VehicleType skin) { return createForSkin(skin); }

    /**
     * Maps each skin to its status view; a value not listed returns null, so callers must handle
     * null.
     */
    public static DeviceViewBase createForSkin(VehicleType skin) {
        switch (skin) {
            case SEDAN:
                return MediaActionFragment.newInstance().build();
            case COUPE:
                return BoundSecondaryIndicatorFragment.builder().build();
            case PORSCHE:
                return TrunkDetailsFragment.newBuilder().build();
            case HATCHBACK:
                return ViewBoundIndicatorFragment.newBuilder().build();
            case WAGON:
                return MediaBadgeBindingFragment.newInstance().build();
            case SUV:
                return AlarmStatusFragment.builder().build();
            case MOTOBIKE:
                return TrunkIconsFragment.newBuilder().build();
            case AVT:
                return DetailedStatusFragment.builder().build();
            case WATERCRAFT:
                return TrackerStatusFragment.builder().build();
            case SNOWMOBILE:
                return MediaStatusBindingFragment.newInstance().build();
            case CAMPER:
                return BoundIndicatorFragment.builder().build();
            case ELECTRO:
                return ViewBoundStatusFragment.newBuilder().build();
        }
        return null;
    }

    /**
     * Whether the connection strip beside this view shows the outside temperature; views that
     * show it themselves answer false.
     */
    public boolean isShowOutTemp() {
        return true;
    }

    /**
     * Override if need to handle alarm state
     *
     * @param status Alarm status
     */
    public void onAlarmStatusChanged(AlarmStatus status) {

    }

    /**
     * Override if need to handle lenta events
     *
     * @param event Event
     */
    public void onLentaEvent(LentaEvent event, boolean read) {
    }

    /**
     * Reports the flag as set; nothing here changes it.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
