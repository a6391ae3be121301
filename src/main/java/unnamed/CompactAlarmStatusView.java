/*
 * Gives the alarm status view a compact look by overriding the lock, brake, sensor, door and
 * ignition helpers to use compact drawables and theme attributes. Their visibility, count and
 * priority rules match the parent's. The trunk, external sensor and engine helpers are inherited
 * unchanged.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import ru.melritra.pandora.R;

public class CompactAlarmStatusView extends AlarmStatusView {
	@Override
	protected void updateLockIcon(boolean isLocked, boolean isSecurityActive) {
		// These are the same three lock states as the parent's, drawn from compact theme
		// attributes.
		if (isLocked) {
			if (isSecurityActive)
				lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusLockSecure, getContext()));
			else
				lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusLockSafepark, getContext()));
		} else lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusUnlock, getContext()));
	}

	@Override
	protected void updateBrakeView(boolean settingOn, boolean alarmOn, byte count) {
		// The count text stays optional, and a positive count still forces the alarm icon.
		if (brakeCountText != null) {
			brakeCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
			if (count > 0) {
				brakeCountText.setText(String.valueOf(count));
				alarmOn = true;
			}
		}
		brakeIcon.setVisibility((settingOn || alarmOn) ? View.VISIBLE : View.INVISIBLE);
		if (alarmOn) brakeIcon.setImageResource(R.drawable.compact_status_brake_alert_icon);
		else brakeIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusBrakeOn, getContext()));
	}

	@Override
	protected void updateSensorCountView(boolean mainZoneSetting, boolean alertZoneSetting, boolean mainZoneAlarm, boolean alertZoneAlarm, byte count) {
		// Priority stays main-zone alarm, then alert-zone alarm, then a setting icon chosen by
		// mainZoneSetting; the count text is required.
		sensorCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0) {
			sensorCountText.setText(String.valueOf(count));
			mainZoneAlarm = true;
		}
		sensorIcon.setVisibility((mainZoneSetting || alertZoneSetting || mainZoneAlarm || alertZoneAlarm) ? View.VISIBLE : View.INVISIBLE);
		if (mainZoneAlarm) {
			sensorIcon.setImageResource(R.drawable.compact_status_sensor_on_alert_icon);
		} else if (alertZoneAlarm) {
			sensorIcon.setImageResource(R.drawable.compact_status_sensor_alert_icon);
		} else
			sensorIcon.setImageResource(ThemeUtils.getAttrResourceId(mainZoneSetting ? R.attr.itemStatusSensorOnMain : R.attr.itemStatusSensorOnAlert, getContext()));
	}

	@Override
	protected void updateDoorIcon(boolean doorOpen, boolean doorAlarm) {
		doorIcon.setVisibility((doorOpen || doorAlarm) ? View.VISIBLE : View.INVISIBLE);
		if (doorAlarm) doorIcon.setImageResource(R.drawable.compact_status_door_alert_icon);
		else
			doorIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusDoor, getContext()));
	}

	@Override
	protected void updateIgnitionView(boolean setting, boolean alarm, byte count) {
		// As in the parent, this count text is required and a positive count forces the alarm
		// icon.
		ignitionCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0) {
			ignitionCountText.setText(String.valueOf(count));
			alarm = true;
		}
		ignitionIcon.setVisibility((setting || alarm) ? View.VISIBLE : View.INVISIBLE);
		if (alarm) ignitionIcon.setImageResource(R.drawable.compact_status_ignition_alert_icon);
		else
			ignitionIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.itemStatusIgnitionOn, getContext()));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These repeat the retain and enabled settings that the parent's onCreate has already
		// applied.
		setRetainInstance(true);
		enabled = false;
	}
}
