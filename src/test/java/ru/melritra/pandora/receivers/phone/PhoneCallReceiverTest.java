package ru.melritra.pandora.receivers.phone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneCallReceiverTest {
    private final List<String> calls = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    private final PhoneCallReceiver receiver = new PhoneCallReceiver() {
        @Override protected void onIncomingCallRinging(Context ctx, String number, Date start) { calls.add("ringing " + number); }
        @Override protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) { calls.add("incomingEnded " + number); }
        @Override protected void onOutgoingCallStarted(Context ctx, String number, Date start) { calls.add("outgoingStarted " + number); }
        @Override protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) { calls.add("outgoingEnded " + number); }
        @Override protected void onMissedCall(Context ctx, String number, Date start) { calls.add("missed " + number); }
        @Override protected void onCallDisconnected(Context ctx, String number, Date start) { calls.add("disconnected " + number); }
    };

    private void state(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        receiver.onReceive(context, intent);
    }

    @Test
    public void transitionsPickTheCallback() {
        state(TelephonyManager.EXTRA_STATE_RINGING, "101");
        state(TelephonyManager.EXTRA_STATE_RINGING, "101");
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        state(TelephonyManager.EXTRA_STATE_RINGING, "102");
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent outgoing = new Intent("android.intent.action.NEW_OUTGOING_CALL");
        outgoing.putExtra("android.intent.extra.PHONE_NUMBER", "103");
        receiver.onReceive(context, outgoing);
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals(List.of("ringing 101", "outgoingStarted 101", "incomingEnded 101",
                "ringing 102", "disconnected 102", "missed 103", "outgoingEnded 103"), calls);
    }
}
