/*
 * Extracts fixed-width UTF-8 text fields (serial number, a model check string, the model and the
 * firmware) from a response body. It posts them together in one ManufactureDataResponse,
 * substituting a localized placeholder when the model is blank.
 */
package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;

public class ManufactureDataParser extends ResponseParser {

    private static int modelLength = 16;
    private static int serialLength = 10;
    private static int firmwareLength = 8;
    /**
     * Offsets are within the body: serial 0–9, model check 10–25, model 26–41, firmware 54–61.
     * Bytes 42–53 are never read.
     */
    private static int serialOffset = 0;
    private static int modelCheckOffset = 10;
    private static int modelOffset = 26;
    private static int firmwareOffset = 54;

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        if(isCrcError()) {
            return;
        }

        ManufactureDataResponse resp = new ManufactureDataResponse();
        // The body skips the six leading bytes and the last two. For example, a 72-byte response
        // yields a 64-byte body.
        byte[] body = ByteUtils.copyRange(bytes, 6, bytes.length - 2 - 6);
        // An empty body returns without posting anything.
        if(body.length == 0) {
            return;
        }
        // trim() strips surrounding spaces and control characters, including zero bytes, so a
        // field filled only with padding becomes empty.
        String serialNumber = new String(ByteUtils.copyRange(body, serialOffset, serialLength),
                                         StandardCharsets.UTF_8).trim();
        resp.setSerialNumber(serialNumber);

        String modelCheck = new String(ByteUtils.copyRange(body, modelCheckOffset, modelLength),
                                        StandardCharsets.UTF_8).trim();
        resp.setModelCheck(modelCheck);

        String model = new String(ByteUtils.copyRange(body, modelOffset, modelLength),
                StandardCharsets.UTF_8).trim();
        resp.setModel(model);

        if(TextUtils.isEmpty(resp.getModel())) {
            resp.setModel(PandoraApplication.getContext().getString(R.string.unknown_device_model));
        }

        String firmware = new String(ByteUtils.copyRange(body, firmwareOffset, firmwareLength),
                                        StandardCharsets.UTF_8).trim();
        resp.setFirmware(firmware);

        EventBusHolder.getInstance().post(resp);
    }
}
