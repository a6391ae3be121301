/*
 * Maps map styles to integer codes and back.
 */
package unnamed;

public enum MapType {
    YANDEX_LIGHT(0), YANDEX_DARK(1), YANDEX_PUBLIC(2), OSM(3), GOOGLE(4);

    private int code;

    MapType(int code) {
        this.code = code;
    }

    /**
     * An unknown code such as 9 falls back to YANDEX_LIGHT, so this lookup never returns null.
     */
    public static MapType fromCode(int code) {
        for (MapType mapType : values()) {
            if (mapType.code == code) {
                return mapType;
            }
        }
        return YANDEX_LIGHT;
    }

    public int getCode() {
        return code;
    }

}
