/*
 * Draws door, trunk and hood states from the "_2" family of drawables and themed attributes. Door
 * methods choose an alarm, open or closed image from their flags and show or hide an optional
 * count badge, while trunk and hood also toggle their icon's visibility. The instance is retained
 * across activity recreation.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.R;

public class LampFragment extends CarStatusFragment {
    /** Sensor views of the SUV panel; the panel binds them, the lamp rows show the zones. */
    protected ImageView angleSensorIcon, movingSensorIcon, sensorIcon;
    protected TextView angleSensorCount, movingSensorCount, sensorCount;

    @Override
    public void updateTrunk(boolean on, boolean alarm, byte count) {
        // The trunk uses INVISIBLE when inactive, keeping its space, whereas the hood below uses
        // GONE and collapses it.
        trunkIcon.setVisibility(on || alarm ? View.VISIBLE : View.INVISIBLE);
        trunkIcon.setImageResource(alarm ? R.drawable.trunk_alarm_2 : DrawableUtils.getAttrResourceId(2130969116, getActivity()));

        // A layout may omit the badge, hence the null check; a count of 0 or a negative byte hides
        // it.
        if (trunkCount != null) {
            trunkCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                trunkCount.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void updateHood(boolean on, boolean alarm, byte count) {
        // GONE removes the hood icon from the layout when the hood is neither open nor alarmed.
        // The image is still chosen while hidden, with the alarm drawable taking precedence.
        hoodIcon.setVisibility((on || alarm) ? View.VISIBLE : View.GONE);
        hoodIcon.setImageResource(alarm ? R.drawable.hood_alarm_2 : DrawableUtils.getAttrResourceId(2130969115, getActivity()));
        // Count 3 shows "3"; count 0 hides the badge but does not clear the text it showed before.
        if (hoodCount != null) {
            hoodCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                hoodCount.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void updateFrontRightDoor(boolean on, boolean alarm, byte count) {
        if (frontRightCount != null) {
            frontRightCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                frontRightCount.setText(String.valueOf(count));
            }
        }
        // Example: on=false, alarm=true gives drv_r_alarm_2; on=true, alarm=false gives the
        // drawable behind drv_r_open_2; both false give drv_r_close_2. The door icon stays visible
        // in every case.
        frontRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_alarm_2 : DrawableUtils.getAttrResourceId(R.attr.drv_r_open_2, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_close_2, getActivity()));
    }

    @Override
    public void updateFrontLeftDoor(boolean on, boolean alarm, byte count) {
        if (frontLeftCount != null) {
            frontLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                frontLeftCount.setText(String.valueOf(count));
            }
        }
        frontLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_alarm_2 : DrawableUtils.getAttrResourceId(R.attr.drv_l_open_2, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_close_2, getActivity()));
    }

    @Override
    public void updateBackRightDoor(boolean on, boolean alarm, byte count) {
        if (backRightCount != null) {
            backRightCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backRightCount.setText(String.valueOf(count));
            }
        }
        backRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_r_alarm_2 : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_open_2, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_close_2, getActivity()));
    }

    @Override
    public void updateBackLeftDoor(boolean on, boolean alarm, byte count) {
        if (backLeftCount != null) {
            backLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backLeftCount.setText(String.valueOf(count));
            }
        }
        backLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_r_alarm_2 : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_open_2, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_close_2, getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance: the fragment object outlives a configuration change and only its
        // views are recreated.
        setRetainInstance(true);
    }
}
