package ru.melritra.pandora.receivers.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Date;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.PhoneCall;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

import unnamed.DefaultNamePacket;
import unnamed.DeviceSession;
import unnamed.EventBusHolder;
import unnamed.ExtendedTextPacket;
import unnamed.ExtendedTextPacketAlt;
import unnamed.NamePacket;
import unnamed.PhoneUtils;
import unnamed.StringPacket;

/**
 * Turns phone-state callbacks into packets for the smartwatch. The shared device session carries
 * the call's name and start time from one callback to the next.
 */
public class CallReceiver extends PhoneCallReceiver {
    @Override
    protected void onIncomingCallRinging(Context ctx, String number, Date start) {
        // Gives up unless at least one phone-state or answer-calls permission is granted, because
        // the contact lookups and audio queries below rely on it.
        if(!(ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED))
            return;
        StringPacket packet = null;
        DeviceSession session = PandoraApplication.getComponentInjector().getDeviceSession();
        // A set start time means a call is already in progress, so this ring is a second call and
        // the packet describes both the current and the new one.
        if (session.getStartTime() != null) {
            String bt_name = PhoneUtils.getContactName(ctx, session.getName());
            String curr_number = number;
            String curr_name = PhoneUtils.getContactName(ctx, curr_number);
            String sppk = (PhoneUtils.isSpeakerphoneOn2(ctx)) ? "L" : "H";
            String mic = (PhoneUtils.isMicMuted(ctx)) ? "E" : "D";
            packet = new ExtendedTextPacket(sppk, mic, session.getName(), bt_name, curr_number, curr_name, session.getElapsedSeconds());
        } else {
            // For the first call, the ringing number is stored as the session name so that later
            // callbacks can report it.
            session.setName(number);
            session.setStartTime(null);
            String curr_number = number;
            String curr_name = PhoneUtils.getContactName(ctx, curr_number);

            String ringing = (PhoneUtils.isSilent(ctx)) ? "S" : "U"; //silent/ringing
            // "N" tells the watch that no SMS reply text is set, "M" that one is.
            String ringingValue = TextUtils.isEmpty(PandoraApplication.getServiceRegistry().getSettingsStore().getSmsAnswerText()) ? "N" : "M"; //ringingsource

            packet = new NamePacket(ringing, ringingValue, curr_number, curr_name);
        }

        // Nothing is posted or started unless the smartwatch feature is on; the session updates
        // above happen either way.
        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            EventBusHolder.getInstance().post(new PhoneCall(packet));
            SmartWatchRWService.startIfConfigured(ctx);
        }
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        // Reads the name before it is cleared below, so the end packet still carries the caller
        // and the elapsed time.
        DeviceSession session = PandoraApplication.getComponentInjector().getDeviceSession();
        String bt_name = PhoneUtils.getContactName(ctx, session.getName());

        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            EventBusHolder.getInstance().post(new PhoneCall(new ExtendedTextPacketAlt(session.getName(), bt_name, session.getElapsedSeconds())));
            SmartWatchRWService.startIfConfigured(ctx);
        }

        // Resets the session so the next ring is treated as a first call again.
        session.setName(null);
        session.setStartTime(null);
    }

    @Override
    protected void onOutgoingCallStarted(final Context ctx, final String number, final Date start) {
        // Uses the same permission gate as the ringing handler.
        if(!(ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED))
            return;
        StringPacket packet = null;
        DeviceSession session = PandoraApplication.getComponentInjector().getDeviceSession();

        String bt_name = PhoneUtils.getContactName(ctx, session.getName());

        String sppk = (PhoneUtils.isSpeakerphoneOn2(ctx)) ? "L" : "H";
        String mic = (PhoneUtils.isMicMuted(ctx)) ? "E" : "D";

        // With no start time yet, this is the first active call: the timer starts now and the
        // packet reports zero elapsed seconds.
        if (session.getStartTime() == null) {
            session.setStartTime(System.currentTimeMillis());
            packet = new ExtendedTextPacket(sppk, mic, session.getName(), bt_name, 0);
        } else {
            String curr_number = number;
            String curr_name = PhoneUtils.getContactName(ctx, curr_number);
            packet = new ExtendedTextPacket(sppk, mic, session.getName(), bt_name, curr_number, curr_name, session.getElapsedSeconds());
        }

        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            EventBusHolder.getInstance().post(new PhoneCall(packet));
            SmartWatchRWService.startIfConfigured(ctx);
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            // Reports the number passed in with zero seconds, and leaves the session untouched.
            EventBusHolder.getInstance().post(new PhoneCall(new ExtendedTextPacketAlt(number, PhoneUtils.getContactName(ctx, number), 0)));
            SmartWatchRWService.startIfConfigured(ctx);
        }
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            EventBusHolder.getInstance().post(new PhoneCall(new DefaultNamePacket(number, PhoneUtils.getContactName(ctx, number))));
            SmartWatchRWService.startIfConfigured(ctx);
        }
    }

    @Override
    protected void onCallDisconnected(Context ctx, String number, Date start) {
        if(PandoraApplication.getServiceRegistry().getSettingsStore().isEnablePhone()){
            EventBusHolder.getInstance().post(new PhoneCall(new ExtendedTextPacketAlt(number, PhoneUtils.getContactName(ctx, number), 0)));
            SmartWatchRWService.startIfConfigured(ctx);
        }
    }
}
