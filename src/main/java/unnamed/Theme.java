package unnamed;

public enum Theme {

    LIGHT(0), DARK(1);
    private int code;

    Theme(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unknown code, so callers must handle a missing theme.
     */
    public static Theme fromCode(int code) {
        for (Theme theme : values()) {
            if (theme.code == code) {
                return theme;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    /** The suffix of the drawable names drawn for this theme: none for light, "_dark" for dark. */
    public String getColorCode() {
        return this == DARK ? "_dark" : "";
    }
}
