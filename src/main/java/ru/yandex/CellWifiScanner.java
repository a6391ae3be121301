/*
 * Gathers a cell and Wi-Fi snapshot for positioning. The constructor registers this listener with
 * the telephony service and splits the operator code, and the two callbacks keep the latest cell
 * location and signal strength in fields. collectLocationInfo packs those fields, together with
 * the current Wi-Fi scan results, into a LocationInfo. Wi-Fi is only read when the constructor was
 * asked to, and a fresh Wi-Fi scan is requested at most once every 30 seconds across all instances
 * through the static lastScanTime.
 */
package ru.yandex;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class CellWifiScanner extends PhoneStateListener {
    private String mobileCountryCode;
    private String mobileNetworkCode;
    private int lac;
    private int cid;
    private int signalStrength;
    private boolean signalReceived;
    private final boolean scanWifi;
    /**
     * Set only after the constructor finishes without an exception; collectLocationInfo gives up
     * when it stays false.
     */
    private volatile boolean initialized;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    public static volatile long lastScanTime;

    public CellWifiScanner(Context context, boolean wifi) {
        this.signalReceived = false;
        this.initialized = false;
        lastScanTime = 0;
        this.scanWifi = wifi;
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // 18 combines LISTEN_SIGNAL_STRENGTH (2) and LISTEN_CELL_LOCATION (16), which match
            // the two callbacks overridden below.
            this.telephonyManager.listen(this, 18);
            String mcc = this.telephonyManager.getNetworkOperator();
            // The operator string is the three-digit MCC followed by the MNC, so "12345" gives
            // "123" and "45"; with three characters or fewer no cell data can be reported and the
            // listener is unregistered.
            if (mcc == null || mcc.length() <= 3) {
                this.mobileCountryCode = null;
                this.mobileNetworkCode = null;
                this.telephonyManager.listen(this, 0);
            } else {
                this.mobileCountryCode = mcc.substring(0, 3);
                this.mobileNetworkCode = mcc.substring(3);
            }
            if (this.scanWifi) {
                this.wifiManager = (WifiManager) context.getSystemService("wifi");
            }
            this.initialized = true;
        } catch (Exception e) {
        }
    }

    public int getSignalDbm(boolean inAsu) {
        // When inAsu is false the ASU value is converted as 2 * asu - 113, so 20 ASU gives -73
        // dBm.
        return inAsu ? this.signalStrength : (this.signalStrength * 2) + -113;
    }

    public void stopListening() {
        // Call at most once: telephonyManager is nulled afterwards, so a second call would throw.
        this.telephonyManager.listen(this, 0);
        this.telephonyManager = null;
    }

    public LocationInfo collectLocationInfo() {
        // Initialization gets one 300 ms grace period; if it still has not completed, null is
        // returned.
        if (!this.initialized) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            if (!this.initialized) {
                return null;
            }
        }
        LocationInfo info = null;
        try {
            // Cell fields are only filled in when the operator code was parsed; otherwise info
            // stays null until the Wi-Fi step creates it.
            if (!(this.mobileCountryCode == null || this.mobileNetworkCode == null)) {
                info = new LocationInfo();
                info.cellId = this.cid;
                info.lac = this.lac;
                info.mobileCountryCode = this.mobileCountryCode;
                info.mobileNetworkCode = this.mobileNetworkCode;
                info.signalDbm = getSignalDbm(false);
                info.hasSignal = this.signalReceived;
            }
        } catch (Throwable th) {
            return info;
        }
        long now;
        try {
            if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
                return info;
            }
            String deb = null;
            int i;
            List<ScanResult> scanResult = this.wifiManager.getScanResults();
            if (info == null) {
                info = new LocationInfo();
            }
            if (scanResult != null && scanResult.size() > 0) {
                // Each access point is written as BSSID without colons, ':' and the signal level, comma-separated
                StringBuilder sb = new StringBuilder(200);
                i = scanResult.size();
                int length = i;
                for (int pos = 0; pos < length; pos++) {
                    char[] address = scanResult.get(pos).BSSID.toUpperCase().toCharArray();
                    for (char c : address) {
                        if (c != ':') {
                            sb.append(c);
                        }
                    }
                    sb.append(':');
                    sb.append(scanResult.get(pos).level);
                    // No comma follows the last access point, giving text like
                    // "AABBCC112233:-60,DDEEFF445566:-72".
                    if (pos < i - 1) {
                        sb.append(',');
                    }
                }
                deb = sb.toString();
            }
            info.wifiNetworks = deb;
            now = System.currentTimeMillis();
            // A clock that moved backwards resets the timestamp without scanning; otherwise a new
            // scan is requested only once more than 30 000 ms have passed since the last one.
            if (lastScanTime > now) {
                lastScanTime = now;
                return info;
            } else if (now - lastScanTime <= 30000) {
                return info;
            }
        } catch (Throwable th) {
            return info;
        }
        try {
            // The timestamp is updated before startScan, so even a failed request counts toward
            // the 30 second interval; results of this scan are read by a later call.
            lastScanTime = now;
            this.wifiManager.startScan();
        } catch (Throwable th) {
            try {
                Thread.sleep(300);
            } catch (Exception e2) {
            }
        }
        return info;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // Only GSM cell locations update lac and cid; other location types leave the previous
        // values.
        if (location != null && (location instanceof GsmCellLocation)) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
            this.lac = gsmCellLocation.getLac();
            this.cid = gsmCellLocation.getCid();
        }
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        // signalReceived tells collectLocationInfo whether signalStrength has ever been set.
        this.signalReceived = true;
        this.signalStrength = asu;
    }
}
