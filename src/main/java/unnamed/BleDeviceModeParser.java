package unnamed;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;

/**
 * Byte 6 carries the device mode code. The mode is posted as an event after it is recorded in the
 * loader mode source.
 */
public class BleDeviceModeParser extends ResponseParser {

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        if(isCrcError()) {
            return;
        }

        // The loader mode source may be null, in which case only the event is posted.
        if(PandoraApplication.getHolder().getInjector().getLoaderModeSource() != null) {
            PandoraApplication.getHolder().getInjector().getLoaderModeSource().setLoaderMode(
                    LoaderModeCodes.fromCode(bytes[6]) == LoaderModeCodes.LOADER);
        }

        EventBus.getInstance().post(new BleDeviceMode(LoaderModeCodes.fromCode(bytes[6])));

    }
}
