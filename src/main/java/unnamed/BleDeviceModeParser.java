/*
 * Reads the startup stage from byte 6 of a response that passed its CRC check. It flags the
 * current device as in loader mode only when that stage is LOADER. It posts the stage as an event
 * even when no device is current.
 */
package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;

public class BleDeviceModeParser extends ResponseParser {

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        if(isCrcError()) {
            return;
        }

        if(PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice() != null) {
            PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().setLoaderMode(
                    StartupStage.fromCode(bytes[6]) == StartupStage.LOADER);
        }

        EventBusHolder.getInstance().post(new BleDeviceMode(StartupStage.fromCode(bytes[6])));

    }
}
