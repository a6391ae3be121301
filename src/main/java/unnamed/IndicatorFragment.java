/*
 * Adapts the car status display to a compact indicator layout. It overrides CarStatusFragment
 * update callbacks so that each reported state shows or hides a single icon with an optional count
 * badge. The four door callbacks collapse onto two slots: front doors use topIcon/topBadge and
 * back doors use bottomIcon/bottomBadge, so within each pair the most recent call decides what is
 * shown. Several callbacks forward to the base with a bad, danger or handbrake flag forced to
 * false. BoundIndicatorFragment assigns the view fields.
 */
package unnamed;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.PandoraApplication;

public class IndicatorFragment extends CarStatusFragment {
    /**
     * Shared by both front-door callbacks. It is visible only if the last front-door update
     * reported open or danger.
     */
    protected ImageView topIcon;
    protected ImageView bottomIcon;
    /**
     * May be missing from the layout, so every use is null-checked.
     */
    protected TextView topBadge;
    protected TextView bottomBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. Its view fields therefore have to be
        // rebound for each new view.
        setRetainInstance(true);
    }

    @Override
    public void updateVoltage(Double value, boolean bad, boolean danger, byte alertValue) {
        // The bad flag is always replaced with false, so only danger and the alert value reach the
        // base.
        super.updateVoltage(value, false, danger, alertValue);
    }

    @Override
    public void updateImmobilizer(boolean enabled, boolean danger) {
        // Danger is never forwarded for the immobilizer; the base always receives false.
        super.updateImmobilizer(enabled, false);
    }

    @Override
    public void updateTrunk(boolean open, boolean danger, byte alertValue) {
        // Uses INVISIBLE (4) rather than GONE, so the hidden trunk icon keeps its space. The hood
        // and door icons use GONE (8).
        this.trunkIcon.setVisibility((open || danger) ? 0 : 4);
        // Danger selects a fixed drawable. Otherwise the drawable id comes from
        // DrawableUtils.getAttrResourceId for the given attribute and the current activity.
        this.trunkIcon.setImageResource(danger ? 2131230965 : DrawableUtils.getAttrResourceId(2130968731, getActivity()));
        if (this.trunkCount != null) {
            int i;
            TextView textView = this.trunkCount;
            // alertValue is a signed byte, so zero or negative values hide the count. For example,
            // 3 shows "3".
            if (alertValue > 0) {
                i = 0;
            } else {
                i = 8;
            }
            textView.setVisibility(i);
            if (alertValue > 0) {
                this.trunkCount.setText(String.valueOf(alertValue));
            }
        }
    }

    @Override
    public void updateEngineState(boolean started, boolean auto, boolean habrake, Integer rpm) {
        // habrake is replaced with false before it reaches the base.
        super.updateEngineState(started, auto, false, rpm);
        boolean rpmEnabled = PandoraApplication.getInstance().getSettings().isRpmEnabled();
        // When the engine is stopped or the setting is off, rpmText keeps its previous text. For
        // example, rpm 850 gives "850 rpm", and a null rpm gives "-- rpm".
        if (started && rpmEnabled) {
            String strRpm;
            TextView textView = this.rpmText;
            Object[] objArr = new Object[1];
            if (rpm != null) {
                strRpm = String.valueOf(rpm);
            } else {
                strRpm = "--";
            }
            objArr[0] = strRpm;
            textView.setText(String.format("%s rpm", objArr));
        }
    }

    @Override
    public void updateHood(boolean open, boolean danger, byte alertValue) {
        // Hidden with GONE (8) unless the hood is open or in danger.
        this.hoodIcon.setVisibility((open || danger) ? 0 : 8);
        this.hoodIcon.setImageResource(danger ? 2131230962 : DrawableUtils.getAttrResourceId(2130968730, getActivity()));
        if (this.hoodCount != null) {
            int i;
            TextView textView = this.hoodCount;
            if (alertValue > 0) {
                i = 0;
            } else {
                i = 8;
            }
            textView.setVisibility(i);
            if (alertValue > 0) {
                this.hoodCount.setText(String.valueOf(alertValue));
            }
        }
    }

    @Override
    public void updateFrontRightDoor(boolean open, boolean danger, byte alertValue) {
        int i = 0;
        // The badge is shared with the front-left door, so front-right and front-left calls
        // overwrite each other's count.
        if (this.topBadge != null) {
            this.topBadge.setVisibility(alertValue > 0 ? 0 : 8);
            if (alertValue > 0) {
                this.topBadge.setText(String.valueOf(alertValue));
            }
        }
        ImageView imageView = this.topIcon;
        // i stays 0 (VISIBLE) when open or danger. For example, open=false with danger=false gives
        // 8 (GONE).
        if (!(open || danger)) {
            i = 8;
        }
        imageView.setVisibility(i);
        this.topIcon.setImageResource(danger ? 2131230957 : DrawableUtils.getAttrResourceId(2130968728, getActivity()));
    }

    @Override
    public void updateFrontLeftDoor(boolean open, boolean danger, byte alertValue) {
        int i = 0;
        if (this.topBadge != null) {
            this.topBadge.setVisibility(alertValue > 0 ? 0 : 8);
            if (alertValue > 0) {
                this.topBadge.setText(String.valueOf(alertValue));
            }
        }
        // Writes the same topIcon as updateFrontRightDoor, so whichever of the two runs last sets
        // its visibility and image.
        ImageView imageView = this.topIcon;
        if (!(open || danger)) {
            i = 8;
        }
        imageView.setVisibility(i);
        this.topIcon.setImageResource(danger ? 2131230957 : DrawableUtils.getAttrResourceId(2130968728, getActivity()));
    }

    @Override
    public void updateBackRightDoor(boolean open, boolean danger, byte alertValue) {
        int i = 0;
        // The back doors share bottomBadge in the same way the front doors share topBadge.
        if (this.bottomBadge != null) {
            this.bottomBadge.setVisibility(alertValue > 0 ? 0 : 8);
            if (alertValue > 0) {
                this.bottomBadge.setText(String.valueOf(alertValue));
            }
        }
        ImageView imageView = this.bottomIcon;
        if (!(open || danger)) {
            i = 8;
        }
        imageView.setVisibility(i);
        // Uses a different danger drawable and attribute from the front pair.
        this.bottomIcon.setImageResource(danger ? 2131230952 : DrawableUtils.getAttrResourceId(2130968726, getActivity()));
    }

    @Override
    public void updateBackLeftDoor(boolean open, boolean danger, byte alertValue) {
        int i = 0;
        if (this.bottomBadge != null) {
            this.bottomBadge.setVisibility(alertValue > 0 ? 0 : 8);
            if (alertValue > 0) {
                this.bottomBadge.setText(String.valueOf(alertValue));
            }
        }
        ImageView imageView = this.bottomIcon;
        if (!(open || danger)) {
            i = 8;
        }
        imageView.setVisibility(i);
        this.bottomIcon.setImageResource(danger ? 2131230952 : DrawableUtils.getAttrResourceId(2130968726, getActivity()));
    }
}
