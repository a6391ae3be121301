package unnamed;

import java.util.zip.CRC32;

/**
 * Checksums of the alarm's frames: CRC-16 (MODBUS: reflected polynomial 0xA001, initial 0xFFFF)
 * over size, command and payload; CRC-32 over a settings block.
 */
public class Checksum {

    public static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    public static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
