/*
 * Shows a count badge and a three-way icon state for each front door, and only hides an icon on
 * back-door updates. Each front door chooses between the fixed alert drawable, an opened themed
 * drawable and a closed themed drawable. The instance is retained across configuration changes.
 */
package unnamed;

import android.os.Bundle;
import android.widget.TextView;

public class SecondaryIndicatorFragment extends CarStatusFragment {
    @Override
    public void updateFrontRightDoor(boolean opened, boolean alert, byte alertCount) {
        int i = 0;
        if (this.frontRightCount != null) {
            TextView textView = this.frontRightCount;
            // Counts of zero or below hide the badge with GONE (8).
            if (alertCount <= 0) {
                i = 8;
            }
            textView.setVisibility(i);
            if (alertCount > 0) {
                this.frontRightCount.setText(String.valueOf(alertCount));
            }
        }
        // Alert wins over opened. An alert selects the fixed drawable, opened without an alert
        // selects the first attribute, and neither selects the second. For example, opened=true
        // with alert=false uses the first attribute.
        this.frontRightIcon.setImageResource((opened || alert) ? alert ? 2131231152 : DrawableUtils.getAttrResourceId(2130968842, getActivity()) : DrawableUtils.getAttrResourceId(2130968841, getActivity()));
    }

    @Override
    public void updateFrontLeftDoor(boolean opened, boolean alert, byte alertCount) {
        int i = 0;
        if (this.frontLeftCount != null) {
            TextView textView = this.frontLeftCount;
            if (alertCount <= 0) {
                i = 8;
            }
            textView.setVisibility(i);
            if (alertCount > 0) {
                this.frontLeftCount.setText(String.valueOf(alertCount));
            }
        }
        this.frontLeftIcon.setImageResource((opened || alert) ? alert ? 2131231147 : DrawableUtils.getAttrResourceId(2130968840, getActivity()) : DrawableUtils.getAttrResourceId(2130968839, getActivity()));
    }

    @Override
    public void updateBackRightDoor(boolean opened, boolean alert, byte alertCount) {
        // All arguments are ignored; the icon is always hidden with GONE (8).
        this.backRightIcon.setVisibility(8);
    }

    @Override
    public void updateBackLeftDoor(boolean opened, boolean alert, byte alertCount) {
        this.backRightIcon.setVisibility(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so its views must be rebound after each
        // recreation.
        setRetainInstance(true);
    }
}
