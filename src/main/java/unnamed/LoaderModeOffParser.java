/*
 * Once a response passes its CRC check, clears loader mode on the current device. With no current
 * device it does nothing, and it never posts an event.
 */
package unnamed;

import ru.melritra.pandora.PandoraApplication;

public class LoaderModeOffParser extends ResponseParser {

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        if(isCrcError()) {
            return;
        }

        if(PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice() != null) {
            PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().setLoaderMode(false);
        }

    }
}
