/*
 * Associates the three history modes with integer codes and finds a mode by its code.
 */
package unnamed;

public enum HistoryMode {

    NONE(0), ALL(1), LAST(2);

    private int code;

    HistoryMode(int code) {
        this.code = code;
    }

    /**
     * Codes 0 to 2 match; anything else, including negative values, yields null.
     */
    public static HistoryMode fromCode(int code) {
        for (HistoryMode historyMode : values()) {
            if (historyMode.code == code) {
                return historyMode;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

}
