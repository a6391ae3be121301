/*
 * Renders door and trunk states for an indicator panel by overriding the per-part update methods
 * of CarStatusFragment. Each door method picks one of three images from its two flags and manages
 * an optional count badge, while the trunk method also toggles the icon's visibility.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import ru.melritra.pandora.R;

public class IndicatorFragment2 extends CarStatusFragment {

    public IndicatorFragment2() {
    }

    @Override
    public void updateTrunk(boolean on, boolean alarm, byte count) {
        // INVISIBLE rather than GONE keeps the trunk icon's layout space when the trunk is closed
        // and not alarmed, so neighbouring views do not shift.
        trunkIcon.setVisibility(on || alarm ? View.VISIBLE : View.INVISIBLE);
        // The alarm drawable takes precedence; otherwise the literal id is resolved through
        // DrawableUtils.getAttrResourceId with the activity. The image is set even while the icon
        // is hidden.
        trunkIcon.setImageResource(alarm ? R.drawable.trunk_alarm : DrawableUtils.getAttrResourceId(2130969006, getActivity()));

        // The badge view may be absent from a layout, so null is skipped. Count is a signed byte:
        // zero or any negative value hides the badge and leaves its old text in place.
        if (trunkCount != null) {
            trunkCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                trunkCount.setText(String.valueOf(count));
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
        // Three outcomes: alarm true gives the alarm drawable whatever on is; on true with alarm
        // false gives the open image; both false give the closed image. Unlike the trunk, a door
        // icon is never hidden.
        frontRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_r_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_close, getActivity()));
    }

    @Override
    public void updateFrontLeftDoor(boolean on, boolean alarm, byte count) {
        if (frontLeftCount != null) {
            frontLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                frontLeftCount.setText(String.valueOf(count));
            }
        }
        frontLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_l_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_close, getActivity()));
    }

    @Override
    public void updateBackRightDoor(boolean on, boolean alarm, byte count) {
        if (backRightCount != null) {
            backRightCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backRightCount.setText(String.valueOf(count));
            }
        }
        backRightIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_r_r_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_r_r_close, getActivity()));
    }

    @Override
    public void updateBackLeftDoor(boolean on, boolean alarm, byte count) {
        if (backLeftCount != null) {
            backLeftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                backLeftCount.setText(String.valueOf(count));
            }
        }
        backLeftIcon.setImageResource(on || alarm ? alarm ? R.drawable.drv_l_r_alarm : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_open, getActivity()) : DrawableUtils.getAttrResourceId(R.attr.drv_l_r_close, getActivity()));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives activity recreation such as rotation, so only its views are
        // rebuilt.
        setRetainInstance(true);
    }
}
