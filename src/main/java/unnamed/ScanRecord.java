package unnamed;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

/**
 * A parsed advertisement, as AdvertisementParser builds it (the framework's ScanRecord has no
 * public constructor); the service reads its manufacturer data.
 */
public class ScanRecord {

    private final SparseArray<byte[]> manufacturerSpecificData;

    public ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData,
                      Map<ParcelUuid, byte[]> serviceData, int advertiseFlags, int txPowerLevel,
                      String localName, byte[] bytes) {
        this.manufacturerSpecificData = manufacturerData;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData == null ? null : manufacturerSpecificData.get(manufacturerId);
    }
}
