package unnamed;

import ru.melritra.pandora.PandoraApplication;

/** The device storage under the name its callers use: the one that the service registry holds. */
public final class DeviceManager {
    private DeviceManager() {
    }

    public static DevicesStorage getInstance() {
        return PandoraApplication.getServiceRegistry().getDeviceStore();
    }
}
