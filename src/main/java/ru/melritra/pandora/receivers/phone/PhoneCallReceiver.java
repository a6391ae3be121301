package ru.melritra.pandora.receivers.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

import timber.log.Timber;

/**
 * Tracks call state in static fields, because a new receiver instance may handle each broadcast
 * while the call spans several of them.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartDate;
    private static String phoneNumber;
    private static boolean inCall;

    public void handleState(Context context, int extra, String incomingNumber) {
        try {
            // Repeated broadcasts of the same state are ignored, so each transition fires only one
            // callback.
            if (lastState == extra) {
                return;
            }
            switch (extra) {
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    callStartDate = new Date();

                    phoneNumber = incomingNumber;
                    onIncomingCallRinging(context, phoneNumber, callStartDate);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Going off-hook without ringing first is reported through onMissedCall, and
                    // going off-hook after ringing through onOutgoingCallStarted. The subclass
                    // handles them under those names.
                    if(lastState != TelephonyManager.CALL_STATE_RINGING){
                        // Off-hook without ringing: an outgoing call has started
                        inCall = false;
                        callStartDate = new Date();

                        onMissedCall(context, phoneNumber, callStartDate);
                    }
                    else{
                        // Off-hook after ringing: the incoming call was answered
                        inCall = true;
                        callStartDate = new Date();

                        onOutgoingCallStarted(context, phoneNumber, callStartDate);
                    }

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Going from ringing straight to idle means the call was never answered;
                    // lastState is still updated after the break.
                    if(lastState == TelephonyManager.CALL_STATE_RINGING){
                        onCallDisconnected(context, phoneNumber, callStartDate);
                        break;
                    }

                    //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                    if (inCall) {
                        //An answered incoming call has ended
                        onIncomingCallEnded(context, phoneNumber, callStartDate, new Date());
                    } else {
                        //An outgoing call has ended
                        onOutgoingCallEnded(context, phoneNumber, callStartDate, new Date());
                    }
                    break;

            }
            // This is skipped when a callback throws, so the same state is handled again on the
            // next broadcast.
            lastState = extra;
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }
    //Deriving classes should override these
    protected abstract void onIncomingCallRinging(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);

    protected abstract void onCallDisconnected(Context ctx, String number, Date start);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int extra;
            //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                // Only the dialled number is stored here; no state change happens until the
                // following phone-state broadcast.
                phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
            } else {
                String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    extra = TelephonyManager.CALL_STATE_IDLE;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    extra = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    extra = TelephonyManager.CALL_STATE_RINGING;
                } else {
                    extra = TelephonyManager.CALL_STATE_IDLE;
                }

                handleState(context, extra, incomingNumber);
            }


        } catch (Exception e) {
            Timber.e(e, null);
        }
    }
}
