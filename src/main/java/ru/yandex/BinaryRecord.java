/*
 * Parses a fixed binary header from a byte array: a count at offset 4, a 16-byte identifier at
 * offset 8 kept both raw and as hex text, a revision at offset 24, then count 8-byte entries
 * starting at offset 30.
 */
package ru.yandex;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.utils.Utils;

public final class BinaryRecord {
    public int count;
    public List entries;
    public int endOffset;
    public int revision;
    public String uuid;
    public byte[] uuidBytes;

    public BinaryRecord(byte[] data) {
        this.count = Utils.b(data, 4);
        int offset = 8;
        this.uuidBytes = new byte[16];
        System.arraycopy(data, offset, this.uuidBytes, 0, 16);
        this.uuid = HexUtils.toHexString(this.uuidBytes);
        this.revision = Utils.b(data, 24);
        // The long arithmetic keeps count << 3 from overflowing; a count of 3, for example, needs
        // at least 30 + 24 = 54 bytes, otherwise the constructor throws.
        if (this.count < 0 || 30L + (((long) this.count) << 3) > data.length) {
            throw new IllegalArgumentException("Invalid record count: " + this.count);
        }
        this.entries = new ArrayList<>(this.count);
        // Entries start at offset 30, each one 8 bytes long
        offset = 30;
        int index = 0;
        while (index < this.count) {
            RecordEntry recordEntry = new RecordEntry();
            recordEntry.value = Utils.b(data, offset);
            offset += 2;
            // Of each 8-byte entry only the value read at its start is kept; the other 6 bytes are
            // stepped over.
            offset += 2;
            this.entries.add(recordEntry);
            offset += 4;
            index++;
        }
        this.endOffset = 30 + (this.count << 3);
    }
}
