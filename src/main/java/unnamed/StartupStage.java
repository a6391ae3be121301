/*
 * Two stages with numeric codes 0 and 1. fromCode scans the constants in order and returns null,
 * not an exception, for any other code, such as 2.
 */
package unnamed;

public enum StartupStage {
    LOADER(0x00), MAIN (0x01);

    private int code;

    StartupStage(int code) {
        this.code = code;
    }

    public static StartupStage fromCode(int code) {
        for (StartupStage e : values()) {
            if (e.code == code) {
                return e;
            }
        }

        return null;
    }

    public int getCode() { return code; }
}
