/*
 * Draws the lock, brake, door and ignition indicators of AlarmStatusView from armed and violated
 * flags and event counts, and keeps the fragment instance across activity recreation.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class StatusIconFragment extends AlarmStatusView {

    @Override
    protected void updateLockIcon(boolean armed, boolean violated) {
        // Three states: armed and violated, armed only, or disarmed, each resolved from a theme
        // attribute through the current context.
        this.lockIcon.setImageResource(
                DrawableUtils.getAttrResourceId(
                        armed ? (violated ? 2130968656 : 2130968658) : 2130968657,
                        getContext()));
    }

    @Override
    protected void updateBrakeView(boolean armed, boolean violated, byte count) {
        // A positive count shows the number and forces violated, so count 3 with armed and
        // violated both false still shows the icon in its violated image; zero or a negative byte
        // hides the count.
        if (brakeCountText != null) {
            brakeCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                brakeCountText.setText(String.valueOf(count));
                violated = true;
            }
        }
        brakeIcon.setVisibility(armed || violated ? View.VISIBLE : View.INVISIBLE);
        brakeIcon.setImageResource(violated ? 2131230858 :
                DrawableUtils.getAttrResourceId(2130968661, getContext()));
    }

    @Override
    protected void updateDoorIcon(boolean armed, boolean violated) {
        doorIcon.setVisibility(armed || violated ? View.VISIBLE : View.INVISIBLE);
        doorIcon.setImageResource(violated ? 2131230861 :
                DrawableUtils.getAttrResourceId(2130968662, getContext()));
    }

    @Override
    protected void updateIgnitionView(boolean armed, boolean violated, byte count) {
        ignitionCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            ignitionCountText.setText(String.valueOf(count));
            violated = true;
        }
        ignitionIcon.setVisibility(armed || violated ? View.VISIBLE : View.INVISIBLE);
        ignitionIcon.setImageResource(violated ? 2131230871 :
                DrawableUtils.getAttrResourceId(2130968664, getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this instance when the host activity is recreated.
        this.setRetainInstance(true);
    }
}
