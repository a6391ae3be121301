/*
 * Reports whether a fragment was accepted. After base parsing it replaces the constructor's status
 * with the error code, then posts a FragmentSentResponse that is true only for code 0.
 */
package unnamed;

import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;

public class FragmentSentParser extends ResponseParser {

    int status;

    public FragmentSentParser(int status) {
        this.status = status;
    }

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        status = getErrorCode();

        EventBusHolder.getInstance().post(new FragmentSentResponse(status == 0 ? true : false));
    }
}
