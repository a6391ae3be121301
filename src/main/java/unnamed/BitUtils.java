package unnamed;

public class BitUtils {

    /**
     * Позволяет просто установить какое-то значение в бите value
     * @param value - значение, где надо установить бит
     * @param position - позиция бита, начиная с младшего
     * @param flag - значение бита
     * @return value с установленным или сброшенным битом
     */
    public static long setBit(long value, int position, boolean flag) {
        // Position is taken modulo 64 by Java shift rules, so 64 behaves like 0.
        long mask = 1L << position;
        return flag ? (value | mask) : (value & ~mask);
    }

    public static boolean isBitSet(byte num, int bit)
    {
        // The byte is sign-extended before shifting, so for a negative byte any bit from 7 to 31
        // reads as set.
        return ((num >> bit) & 1) == 1;
    }

    public static boolean hasAllFlags(int status, int flags) {
        return (status & flags) == flags;
    }

    /**
     * bitValue is widened to long with sign extension, so a negative int mask also requires the
     * upper 32 bits.
     */
    public static boolean hasBit(long status, int bitValue) {
        return (status & bitValue) == bitValue;
    }

    public static int addFlags(int status, int flags) {
        return (status | flags);
    }

    public static int removeFlags(int status, int flags) {
        return (status & ~flags);
    }

    public static boolean isBitSetInt(int num, int bit)
    {
        // Shift distance is taken modulo 32; bit 32 tests bit 0.
        return ((num >> bit) & 1) == 1;
    }

    public static int getBit(int num, int bit)
    {
        return (num >> bit) & 1;
    }
}
