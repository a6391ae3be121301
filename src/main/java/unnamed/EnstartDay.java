package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the weekly engine start schedule in the alarm's settings block: two start slots,
 * each a little-endian 16-bit word whose top bit enables it and whose low bits hold the time.
 * Day 0 carries only the first slot.
 */
public class EnstartDay {

    private static final int ENABLED = 0x8000;

    private boolean firstEnabled;
    private Integer firstTime = 0;
    private boolean secondEnabled;
    private Integer secondTime = 0;

    public EnstartDay() {
    }

    public EnstartDay(List<Byte> bytes) {
        int first = word(bytes, 0);
        firstEnabled = (first & ENABLED) != 0;
        firstTime = first & ~ENABLED;
        if (bytes.size() >= 4) {
            int second = word(bytes, 2);
            secondEnabled = (second & ENABLED) != 0;
            secondTime = second & ~ENABLED;
        }
    }

    private static int word(List<Byte> bytes, int at) {
        return (bytes.get(at) & 0xFF) | (bytes.get(at + 1) & 0xFF) << 8;
    }

    /** Always four bytes: the first slot, then the second. */
    public List<Byte> toBytes() {
        List<Byte> bytes = new ArrayList<>(4);
        for (int slot : new int[]{pack(firstEnabled, firstTime), pack(secondEnabled, secondTime)}) {
            bytes.add((byte) slot);
            bytes.add((byte) (slot >> 8));
        }
        return bytes;
    }

    private static int pack(boolean enabled, Integer time) {
        return (time == null ? 0 : time & ~ENABLED) | (enabled ? ENABLED : 0);
    }

    public boolean isFirstEnabled() { return firstEnabled; }
    public void setFirstEnabled(boolean firstEnabled) { this.firstEnabled = firstEnabled; }
    public Integer getFirstTime() { return firstTime; }
    public void setFirstTime(Integer firstTime) { this.firstTime = firstTime; }
    public boolean isSecondEnabled() { return secondEnabled; }
    public void setSecondEnabled(boolean secondEnabled) { this.secondEnabled = secondEnabled; }
    public Integer getSecondTime() { return secondTime; }
    public void setSecondTime(Integer secondTime) { this.secondTime = secondTime; }
}
