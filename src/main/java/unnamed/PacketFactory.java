/*
 * Selects a parser from the command byte at index 3 of a raw response, gives it the request
 * message, runs it and returns it. Unmatched codes fall back to a plain ResponseParser, which
 * still runs its base parsing.
 */
package unnamed;

public class PacketFactory {

    public static ResponseParser create(byte[] bytes, boolean error, String requestMessage) {
        ResponseParser parser = new ResponseParser();
        // bytes[3] is a signed byte, so the codes are compared as negative values.
        switch (bytes[3]) {
            case -120:
                parser = new SummaryTelemetryParser();
                break;
            case -121:
                parser = new TelemetryPacketHandler();
                break;
            case -127:
                if(!error) {
                    parser = new AlarmStatusHandler();
                } else {
                    // The fragment parser takes its status from the error code once parsed.
                    parser = new FragmentSentParser(parser.getErrorCode());
                }
                break;
            case -105:
                parser = new BleDeviceModeParser();
                break;
            case -103:
                parser = new ManufactureDataParser();
                break;
            case -126:
                parser = new LoaderModeOffParser();
                break;
            case -125:
                parser = new FullTelemetryParser();
                break;
        }
        // The message is set before parsing so that it is already available inside parseResponse.
        parser.setMessage(requestMessage);
        parser.parseResponse(bytes);
        return parser;
    }
}
