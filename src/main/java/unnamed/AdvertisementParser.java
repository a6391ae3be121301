package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.ParcelUuid;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.melritra.pandora.PandoraConstants;

public class AdvertisementParser {

    private static final ParcelUuid BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /**
     * Собирает биты value в позициях mapping (в заданном порядке) в одно число
     */
    private static int packBits(int value, int[] mapping) {
        // The result of this call is discarded.
        Integer.toBinaryString(value);
        String binaryMapped = "";
        // The first mapped position becomes the most significant bit: mapping {3,1} on value
        // 0b1010 yields "11", which is 3.
        for (int i : mapping) {
            int bit = BitUtils.getBit(value, i);
            binaryMapped += String.valueOf(bit);
        }
        // An empty mapping gives an empty string, which BigInteger rejects with
        // NumberFormatException.
        return new BigInteger(binaryMapped, 2).intValue();
    }

    /**
     * Парсит блоки advertisement; ключ - байт заголовка блока
     */
    public static SparseArray<byte[]> parseSegments(byte[] advertisement) {
        if (advertisement == null) return null;
        int index = 0;
        SparseArray<byte[]> result = new SparseArray<>();
        while (index < advertisement.length) {
            // The header byte is sign-extended, so a header at or above 0x80 is stored under a
            // negative key.
            int orig = advertisement[index];
            int blockLength = packBits(orig, PandoraConstants.ProtocolConstants.MANUFACTURE_LENGTH_BITS_POSITION);

            // Stops at a zero header, a zero length, or a block that would reach the array end;
            // trailing bytes are then ignored. A block ending exactly on the last byte is also
            // rejected.
            if (orig == 0 || blockLength == 0 || blockLength >= advertisement.length - index) break;

            byte[] manufacture = Arrays.copyOfRange(advertisement, index + 1, index + blockLength + 1);
            // Repeated headers overwrite earlier blocks in the array.
            result.put(orig, manufacture);

            index += 1 + blockLength;
        }

        // Callers get null, not an empty array, when no block was parsed.
        if(result.size() > 0) return result;
        else return null;
    }

    /**
     * Включает bluetooth
     * @return true, если включен новый, либо включен ранее
     */
    public static boolean ensureBluetoothEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returning false is treated as failure and the user is shown a snackbar; the
        // method returns true without waiting for the adapter to reach the on state.
        if (!bluetoothAdapter.enable()) {
            SnackbarManager.show(Snackbar.with(context)
                    .text(context.getString(2131820702))
                    .actionLabel(context.getString(android.R.string.ok))
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .type(SnackbarType.MULTI_LINE)
                    .actionColor(ContextCompat.getColor(context, ThemeUtils.getAttrResourceId(2130969355, context))));

            return false;
        } else {
            return true;
        }
    }

    /**
     * Парсит scan record; при любой ошибке возвращает пустой ScanRecord
     */
    public static ScanRecord parseAdvertisement(byte[] scanRecord) {

        // Only a null record returns null; malformed records fall to the catch block instead.
        if (scanRecord == null) {
            return null;
        }

        int currentPos = 0;
        int advertiseFlag = -1;
        List<ParcelUuid> serviceUuids = new ArrayList<>();
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        int txPowerLevel = Integer.MIN_VALUE;
        String localName = null;

        try {
            while (currentPos < scanRecord.length) {
                // length is unsigned int.
                int length = scanRecord[currentPos++] & 0xFF;
                // A zero length marks the end of significant data; the remaining bytes are
                // padding.
                if (length == 0) {
                    break;
                }
                // Note the length includes the length of the field type itself.
                int dataLength = length - 1;
                // fieldType is unsigned int.
                int fieldType = scanRecord[currentPos++] & 0xFF;
                switch (fieldType) {
                    case 0x01:
                        advertiseFlag = scanRecord[currentPos] & 0xFF;
                        break;
                    case 0x02: // Partial list of 16-bit UUIDs
                    case 0x03: // Complete list of 16-bit UUIDs
                        addUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                        break;
                    case 0x04: // Partial list of 32 bit service UUIDs
                    case 0x05: // Complete list of 32 bit service UUIDs
                        addUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                        break;
                    case 0x06: // Partial list of 128-bit UUIDs
                    case 0x07: // Complete list of 128-bit UUIDs
                        addUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                        break;
                    case 0x08: // Short local device name
                    case 0x09: // Complete local device name
                        byte[] dest = copyRange(scanRecord, currentPos, dataLength);
                        localName = new String(dest);
                        break;
                    case 0x0A: // TX Power Level
                        // Kept signed, since TX power is a signed dBm value.
                        txPowerLevel = scanRecord[currentPos];
                        break;
                    case 0x16: // Service Data, there can be multiple occurrences if there are more services.
                        // The first 2 bytes are the 16-bit service UUID.
                        ParcelUuid serviceDataUuid = toParcelUuid(copyRange(scanRecord, currentPos, 2));

                        // The rest are data.
                        byte[] serviceDataArray = copyRange(scanRecord, currentPos + 2,
                                dataLength - 2);
                        serviceData.put(serviceDataUuid, serviceDataArray);
                        break;
                    case 0xff: // Manufacturer Specific Data
                        // The first 2 bytes are the 16-bit manufacturer id.
                        int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8)
                                + (0xFF & scanRecord[currentPos]);

                        byte[] manufacturerDataBytes = copyRange(scanRecord, currentPos + 2,
                                dataLength - 2);
                        manufacturerData.put(manufacturerId, manufacturerDataBytes);
                        break;
                    default:
                        // Just ignore, we don't handle such data type.
                        break;
                }
                // Advances by the declared length regardless of what the case consumed, so unknown
                // types are skipped cleanly.
                currentPos += dataLength;
            }

            if (serviceUuids.isEmpty()) {
                // Callers see null rather than an empty list when no UUIDs were advertised.
                serviceUuids = null;
            }
            return new ScanRecord(serviceUuids, manufacturerData, serviceData,
                    advertiseFlag, txPowerLevel, localName, scanRecord);
        }
        catch (Exception ex)
        {
            // Any out-of-range read from a truncated or inconsistent record lands here and yields
            // a record with only the raw bytes.
            return new ScanRecord(null, null, null, -1, Integer.MIN_VALUE, null, scanRecord);
        }
    }

    /**
     * Копирует count байт из src, начиная с позиции from
     */
    private static byte[] copyRange(byte[] src, int from, int count)
    {
        // A negative count throws NegativeArraySizeException, caught by parseAdvertisement.
        byte[] result = new byte[count];
        System.arraycopy(src, from, result, 0, result.length);
        return result;
    }

    public static SparseArray<byte[]> parseSegmentsCopy(byte[] advertisement) {
        if (advertisement == null) return null;
        int index = 0;
        SparseArray<byte[]> result = new SparseArray<>();
        while (index < advertisement.length) {
            int orig = advertisement[index];
            int blockLength = packBits(orig, PandoraConstants.ProtocolConstants.MANUFACTURE_LENGTH_BITS_POSITION);

            if (orig == 0 || blockLength == 0 || blockLength >= advertisement.length - index) break;

            byte[] manufacture = Arrays.copyOfRange(advertisement, index + 1, index + blockLength + 1);
            result.put(orig, manufacture);

            index += 1 + blockLength;
        }

        if(result.size() > 0) return result;
        else return null;
    }

    // Parse out service UUIDs.
    private static int addUuids(byte[] scanRecord, int currentPos, int dataLength, int uuidLength, List<ParcelUuid> serviceUuids) {
        // A length that is not a multiple of uuidLength makes the last copy run past the field,
        // possibly past the array.
        while (dataLength > 0) {
            byte[] uuidBytes = copyRange(scanRecord, currentPos,
                    uuidLength);
            serviceUuids.add(toParcelUuid(uuidBytes));
            dataLength -= uuidLength;
            currentPos += uuidLength;
        }
        return currentPos;
    }

    /**
     * Построить {@link android.os.ParcelUuid} из байтов
     *
     * @param uuidBytes - UUID в формате Little-Endian
     * @return Parcel UUID
     */
    private static ParcelUuid toParcelUuid(byte[] uuidBytes) {
        if (uuidBytes == null) {
            throw new IllegalArgumentException("uuidBytes cannot be null");
        }
        int length = uuidBytes.length;
        if (length != 2 && length != 4 && length != 16) {
            throw new IllegalArgumentException("uuidBytes length invalid - " + length);
        }

        // Construct a 128 bit UUID.
        if (length == 16) {
            // Bytes arrive little-endian, so the upper eight bytes form the most significant half.
            ByteBuffer buf = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
            long msb = buf.getLong(8);
            long lsb = buf.getLong(0);
            return new ParcelUuid(new UUID(msb, lsb));
        }

        // For 16 bit and 32 bit UUID we need to convert them to 128 bit value.
        // 128_bit_value = uuid * 2^96 + BASE_UUID
        long shortUuid;
        if (length == 2) {
            shortUuid = uuidBytes[0] & 0xFF;
            shortUuid += (uuidBytes[1] & 0xFF) << 8;
        } else {
            shortUuid = uuidBytes[0] & 0xFF;
            shortUuid += (uuidBytes[1] & 0xFF) << 8;
            shortUuid += (uuidBytes[2] & 0xFF) << 16;
            // Shifting a value of 0x80 or more by 24 gives a negative int, which sign-extends when
            // added to the long.
            shortUuid += (uuidBytes[3] & 0xFF) << 24;
        }
        // The short UUID sits in bits 96 to 127: 16-bit 0x180D becomes
        // 0000180D-0000-1000-8000-00805F9B34FB.
        long msb = BASE_UUID.getUuid().getMostSignificantBits() + (shortUuid << 32);
        long lsb = BASE_UUID.getUuid().getLeastSignificantBits();
        return new ParcelUuid(new UUID(msb, lsb));
    }
}
