/*
 * Specialises the car status screen around the trunk. updateTrunk stores whether the trunk is
 * open, and updateCabinTemp and updateLockState read that flag to change the cabin temperature
 * background and the lock icon. Front door icons are chosen from their open and alarm flags, and
 * both rear door icons are hidden. The instance is retained across configuration changes.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

public class TrunkStateFragment extends CarStatusFragment {
    /**
     * Written only by updateTrunk; the cabin background and lock visibility reflect the last value
     * it stored.
     */
    public boolean isTrunkOpened = false;

    @Override
    public void updateCabinTemp(Integer temp) {
        // The superclass fills in the value first; only the parent's background is adjusted
        // afterwards.
        super.updateCabinTemp(temp);

        LinearLayout parent;
        // An open trunk gives the parent a theme-matched solid background: background_light for
        // the LIGHT theme, background_dark otherwise; a closed trunk makes it transparent.
        if (isTrunkOpened) {
            parent = (LinearLayout) cabinTempText.getParent();
            if (appComponent.getSettings().getTheme() == Theme.LIGHT) {
                parent.setBackgroundColor(ContextCompat.getColor(PandoraApplication.getContext(),
                        android.R.color.background_light));
            } else {
                parent.setBackgroundColor(ContextCompat.getColor(PandoraApplication.getContext(),
                        android.R.color.background_dark));
            }
        } else {
            parent = (LinearLayout) cabinTempText.getParent();
            parent.setBackgroundColor(ContextCompat.getColor(PandoraApplication.getContext(),
                    android.R.color.transparent));
        }
    }

    @Override
    public void updateTrunk(boolean opened, boolean alarm, byte sensorMask) {
        // The cabin background is not refreshed here, so it changes only on the next
        // updateCabinTemp call.
        isTrunkOpened = opened;

        // hide boot icon
        trunkIcon.setVisibility(opened ? View.INVISIBLE : View.VISIBLE);

        // An alarm selects the alarm icon whether or not the trunk is open.
        trunkIcon.setImageResource(DrawableUtils.getAttrResourceId(alarm ? R.attr.ic_trunk_alarm
                : R.attr.ic_trunk, getActivity()));

        if (trunkCount != null) {
            // sensorMask is a signed byte: 3 shows the counter with "3", while 0 or any value with
            // the high bit set, such as -128, hides it.
            trunkCount.setVisibility(sensorMask <= 0 ? View.GONE : View.VISIBLE);

            if (sensorMask > 0) {
                trunkCount.setText(String.valueOf(sensorMask));
            }
        }
    }

    @Override
    public void updateLockState(boolean alarm, boolean open, boolean guard) {
        // The superclass runs first, so the visibility set on the next line overrides whatever it
        // chose.
        super.updateLockState(alarm, open, guard);

        // While the trunk is opened, the lock icon is shown only when armed or alarmed
        lockIcon.setVisibility(!guard && !alarm && isTrunkOpened ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateFrontRightDoor(boolean open, boolean alarm, byte sensorMask) {
        if (frontRightCount != null) {
            frontRightCount.setVisibility(sensorMask > 0 ? View.VISIBLE : View.GONE);

            if (sensorMask > 0) {
                frontRightCount.setText(String.valueOf(sensorMask));
            }
        }

        // Alarm wins over open: alarm true gives f_right_over, open alone gives f_right_open, and
        // neither gives f_right_close.
        frontRightIcon.setImageResource(
                DrawableUtils.getAttrResourceId(
                        open || alarm
                                ? alarm
                                        ? R.attr.f_right_over
                                        : R.attr.f_right_open
                                : R.attr.f_right_close,
                        getActivity()));
    }

    @Override
    public void updateFrontLeftDoor(boolean open, boolean alarm, byte sensorMask) {

        if (frontLeftCount != null) {
            frontLeftCount.setVisibility(sensorMask > 0 ? View.VISIBLE : View.GONE);

            if (sensorMask > 0) {
                frontLeftCount.setText(String.valueOf(sensorMask));
            }
        }

        frontLeftIcon.setImageResource(
                DrawableUtils.getAttrResourceId(
                        open || alarm
                                ? alarm ? R.attr.f_left_over : R.attr.f_left_open
                                : R.attr.f_left_close,
                        getActivity()));
    }

    @Override
    public void updateBackRightDoor(boolean open, boolean alarm, byte sensorMask) {
        // Hides the icon whatever the arguments are, and leaves the rear counters untouched.
        backRightIcon.setVisibility(View.GONE);
    }

    @Override
    public void updateBackLeftDoor(boolean open, boolean alarm, byte sensorMask) {
        backLeftIcon.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we want this fragment to be retained across config change
        setRetainInstance(true);
    }
}
