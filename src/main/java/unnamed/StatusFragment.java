/*
 * Extends the car status panel with charge, state-of-health and temperature readouts next to the
 * "_s" door, trunk and hood images. AlarmStatus and LentaEvent updates both go through super
 * first, then feed updateSoh and updateCharge. Each of these maps a percentage onto a numbered
 * drawable, looked up by name with the settings' icon suffix. lastCharge and lastSoh hold the
 * previous value so the lookup is skipped when it repeats, while the text is rewritten every time.
 * The handbrake appears through handbrakeIcon2 beside the charge, and the base handbrake icon is
 * kept hidden.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.LentaEvent;

public class StatusFragment extends CarStatusFragment {

    ImageView handbrakeIcon2;

    ImageView chargeIcon;

    TextView chargeText;

    TextView sohText;

    ImageView sohIcon;

    TextView temperatureText;

    /**
     * Starting at -1 makes the first reported charge differ, so the first update always loads an
     * icon unless the charge itself is -1.
     */
    private int lastCharge = -1;

    /**
     * Percent per icon step: the index is charge / 8 truncated, capped at maxCharge.
     */
    private final float chargeScale = 8f;
    private final int maxCharge = 12;

    private Integer lastSoh = -1;

    /**
     * 100 / 5 = 20 percent per step, giving indices 0 to maxSoh.
     */
    private final float sohScale = 100 / 5f;
    private final int maxSoh = 5;

    public StatusFragment() {
    }

    private void showTemperatureText(int outTemp) {
        temperatureText.setText(String.format("%d \u00B0C", outTemp));
    }

    private void updateCharge(int charge, boolean handbrakeState) {
        if(lastCharge != charge) {
            // The cast truncates toward zero before abs. Examples: 57 / 8 = 7.125 gives 7, 100
            // gives 12, 200 gives 25 and is capped to 12, and -20 gives -2.5, then 2.
            int num = Math.abs((int) (charge / chargeScale));
            num = num > maxCharge ? maxCharge : num;
            String colorCode = PandoraApplication.getServiceRegistry().getSettings().getIconSuffix();
            // Icon is looked up by name: state index followed by the color code suffix
            chargeIcon.setImageResource(getContext().getResources().getIdentifier(String.format("charge_state_%d%s", num, colorCode),
                    "drawable", getContext().getPackageName()));
        }
        // The text and handbrake image are refreshed on every call, outside the change check,
        // because the handbrake can change while the charge stays the same.
        chargeText.setText(charge + "%");
        handbrakeIcon2.setImageResource(DrawableUtils.getAttrResourceId(handbrakeState ? R.attr.handbrake_on_black : R.attr.handbrake_black, getContext()));
        lastCharge = charge;
    }

    private void updateSoh(Integer soh) {
        // The text is set before the change check, so it always shows the raw value even when the
        // icon is reused.
        sohText.setText(soh + "%");
        if(lastSoh != soh) {

            // Example: 73 / 20 = 3.65 gives soh_state_3 plus the suffix; 100 gives 5; values of
            // 120 or more compute 6 or above and cap at 5.
            int num = Math.abs((int) (soh / sohScale));
            num = num > maxSoh ? maxSoh : num;
            String colorCode = PandoraApplication.getServiceRegistry().getSettings().getIconSuffix();
            // getIdentifier yields 0 when no drawable has the built name.
            sohIcon.setImageResource(getContext().getResources().getIdentifier(String.format("soh_state_%d%s", num, colorCode),
                    "drawable", getContext().getPackageName()));

        }

        lastSoh = soh;
    }

    @Override public void updateEngineTemp(Integer controller, boolean iceState) {
        // The controller value is shown as the degrees-Celsius text. String.format formats the
        // digits in the default locale.
        showTemperatureText(controller);
    }

    @Override public void onAlarmStatusChanged(AlarmStatus alarmStatus) {
        super.onAlarmStatusChanged(alarmStatus);
        // super runs first so the base panel updates before the extra readouts. The out_temp value
        // is what drives the SOH readout here.
        updateSoh(alarmStatus.getOut_temp());
        updateCharge(alarmStatus.getFuel(), alarmStatus.getAlarmStatusState().isB_handbrake());
    }

    @Override public void onLentaEvent(LentaEvent lentaEvent, boolean isCurrent) {
        super.onLentaEvent(lentaEvent, isCurrent);
        updateSoh(lentaEvent.getOut_temp());
        updateCharge(lentaEvent.getFuel(), lentaEvent.getAlarmStatusState().isB_handbrake());
    }

    @Override public void updateHandbrake(boolean handbrakeState) {
        // This icon is hidden whatever the state, because this panel shows the handbrake through
        // handbrakeIcon2, which updateCharge refreshes.
        handbrakeIcon.setVisibility(View.INVISIBLE);
    }

    @Override public void updateTrunk(boolean on, boolean alarm, byte count) {
        trunkIcon.setVisibility(on || alarm ? View.VISIBLE : View.INVISIBLE);
        trunkIcon.setImageResource(alarm ? R.drawable.trunk_s_alarm : DrawableUtils.getAttrResourceId(2130968918, getActivity()));

        if (trunkCount != null) {
            trunkCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                trunkCount.setText(String.valueOf(count));
            }
        }
    }

    @Override public void updateHood(boolean on, boolean alarm, byte count) {
        // The hood collapses with GONE while the trunk above keeps its space with INVISIBLE.
        hoodIcon.setVisibility((on || alarm) ? View.VISIBLE : View.GONE);
        hoodIcon.setImageResource(alarm ? R.drawable.hood_s_alarm : DrawableUtils.getAttrResourceId(2130968917, getActivity()));
        if (hoodCount != null) {
            hoodCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                hoodCount.setText(String.valueOf(count));
            }
        }
    }

    @Override public void updateFrontRightDoor(boolean on, boolean alarm, byte count) {
        if (frontRightCount != null) {
            frontRightCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                frontRightCount.setText(String.valueOf(count));
            }
        }
        // The alarm flag picks drv_r_s_alarm first, then on picks the open attribute, otherwise
        // the closed one.
        frontRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_s_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_r_s_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_s_close, getActivity()));
    }

    @Override public void updateFrontLeftDoor(boolean on, boolean alarm, byte count) {
        if (frontLeftCount != null) {
            frontLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                frontLeftCount.setText(String.valueOf(count));
            }
        }
        frontLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_s_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_l_s_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_s_close, getActivity()));
    }

    @Override public void updateBackRightDoor(boolean on, boolean alarm, byte count) {
        if (backRightCount != null) {
            backRightCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backRightCount.setText(String.valueOf(count));
            }
        }
        backRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_r_s_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_s_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_s_close, getActivity()));
    }

    @Override public void updateBackLeftDoor(boolean on, boolean alarm, byte count) {
        if (backLeftCount != null) {
            backLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backLeftCount.setText(String.valueOf(count));
            }
        }
        backLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_r_s_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_s_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_s_close, getActivity()));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // This is set after super.onCreate, so it overrides any value the base assigns there.
        enabled = false;
    }
}
