/*
 * Shows an alarm's status as icons: SMS, call, autostart and GPS icons are shown or hidden from
 * the flags of an AlarmStatusState, and the GSM icons are dimmed or brightened. Data arrives
 * either as a full AlarmStatus through showStatus or as a LentaEvent through showEvent. Both paths
 * apply the same flags and then hand the GSM state to updateGsm. The view fields are not assigned
 * here; StatusMenuFragment binds them by id, so every show call must come after its views are
 * bound.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.LentaEvent;

import unnamed.DrawableUtils;

public class AlarmStatusFragment extends DeviceFragment {

    /**
     * Defaults to true; StatusMenuFragment overwrites it from its fragment arguments when that key
     * is present.
     */
    boolean showOutTemp = true;

    ImageView gsmIcon;

    ImageView gsmLevelIcon;

    ImageView outTempIcon;

    TextView outTempText;

    ImageView smsIcon;

    ImageView callIcon;

    ImageView gpsIcon;

    ImageView autostartIcon;

    ImageView extraIcon;


    /**
     * Empty hook that StatusMenuFragment calls once every view field has been assigned; override
     * it to act on freshly bound views.
     */
    public void onViewsBound() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A retained fragment survives configuration changes, so its fields, such as showOutTemp,
        // keep their values and onCreate is not repeated for that change.
        setRetainInstance(true);
    }

    private void updateOutTemp(Integer outTemp) {
        // Per-device setting looked up by both the device id and its Bluetooth address; when it is
        // off, the method returns after hiding only the icon.
        boolean need_show = appComponent.getDeviceSettings().isOutTempEnabled( device.getId(), device.getBluetoothAddress());
        if (!need_show){
            outTempIcon.setVisibility(View.GONE);
            return;
        }

        // -128 means no temperature reading
        boolean show = outTemp != null && outTemp != -128;

        // Icon and text share one flag, so with outTemp 23 both appear and the text reads "23°C",
        // while null or -128 hides both.
        outTempIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        outTempText.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            // String.format uses the default locale here.
            outTempText.setText(String.format("%d°C", outTemp));
        }

    }

    private void updateGsm(boolean gsmOn, Integer gsm_level) {
        gsmIcon.setVisibility(View.VISIBLE);
        gsmLevelIcon.setVisibility(View.VISIBLE);
        // A GSM icon at alpha 0.2 stays visible but dimmed, rather than being removed from the
        // layout.
        gsmIcon.setAlpha(gsmOn  ? 1.f : 0.2f);
        // Needs gsmOn and a positive level; for example, gsmOn true with level 0 gives icon alpha
        // 1 and level alpha 0.2.
        gsmLevelIcon.setAlpha(gsmOn && gsm_level != null && gsm_level > 0 ? 1.f : 0.2f);
        // A default drawable is set first from a theme attribute; only levels 2 and 1 replace it,
        // so null, 0 or any other value keeps the default.
        gsmLevelIcon.setImageResource(DrawableUtils.getAttrResourceId(2130968998, getContext()));
        if (gsm_level != null && gsm_level == 2)
            gsmLevelIcon.setImageResource(DrawableUtils.getAttrResourceId(2130968997, getContext()));
        else if (gsm_level != null && gsm_level == 1)
                gsmLevelIcon.setImageResource(DrawableUtils.getAttrResourceId(2130968996, getContext()));


         }

    private void updateStatus(AlarmStatus status) {

        AlarmStatusState state = status.getAlarmStatusState();

        smsIcon.setVisibility(state.isB_sms() ? View.VISIBLE : View.GONE);
        callIcon.setVisibility(state.isB_call() ? View.VISIBLE : View.GONE);
        autostartIcon.setVisibility(state.isB_autostart() ? View.VISIBLE : View.GONE);
        gpsIcon.setVisibility(state.isB_gps() ? View.VISIBLE : View.GONE);

        // The GSM on/off flag comes from the state object, but the level comes from the status
        // itself.
        updateGsm (state.isB_gsm(), status.getGsm_level());


        if (!"TOYOTARES".equals("TOYOTARES") && showOutTemp)
            updateOutTemp(status.getOut_temp());
    }

    private void updateEvent(LentaEvent event, boolean isFreshEvent) {

        AlarmStatusState state = event.getAlarmStatusState();

        // Stale events return without touching any view, so the icons keep whatever was shown
        // last.
        if (!isFreshEvent)
            return;

        smsIcon.setVisibility(state.isB_sms() ? View.VISIBLE : View.GONE);
        callIcon.setVisibility(state.isB_call() ? View.VISIBLE : View.GONE);
        autostartIcon.setVisibility(state.isB_autostart() ? View.VISIBLE : View.GONE);
        gpsIcon.setVisibility(state.isB_gps() ? View.VISIBLE : View.GONE);

        // As in updateStatus, the level is read from the event, not from its state.
        updateGsm (state.isB_gsm (), event.getGsm_level());

        if (!"TOYOTARES".equals("TOYOTARES") && showOutTemp)
            updateOutTemp(event.getOut_temp());

    }

    /**
     * Nothing checks that views are bound, so calling this before onViewCreated fails on the null
     * icon fields.
     */
    public void showStatus(AlarmStatus status) {
       updateStatus(status);
    }

    public void showEvent(LentaEvent event, boolean isFreshEvent) {
        updateEvent(event, isFreshEvent);
    }



}
