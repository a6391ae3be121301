package ru.yandex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class BinaryRecordTest {
    private static byte[] record(int count, int length) {
        byte[] data = new byte[length];
        data[4] = (byte) count;
        data[8] = (byte) 0xAB;
        data[24] = 7;
        for (int i = 0; i < count && 30 + i * 8 < length; i++) {
            data[30 + i * 8] = (byte) (10 + i);
        }
        return data;
    }

    @Test
    public void readsHeaderAndEightByteEntries() {
        BinaryRecord r = new BinaryRecord(record(2, 46));
        assertEquals(2, r.count);
        assertEquals(7, r.revision);
        assertEquals("ab000000000000000000000000000000", r.uuid);
        assertEquals(11, ((RecordEntry) r.entries.get(1)).value);
        assertEquals(46, r.endOffset);
    }

    @Test
    public void countBeyondTheDataIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new BinaryRecord(record(3, 46)));
    }
}
