package ru.melritra.pandora.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import timber.log.Timber;

/**
 * Opened when the watch asks to take the incoming call: answers the ringing call and closes.
 */
public final class AcceptCallActivity_ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
        try {
            if (telecom != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telecom.acceptRingingCall();
        } catch (SecurityException e) {
            Timber.e(e);
        }
        finish();
    }
}
