/*
 * Shows a vehicle alarm's state as icons and texts, drawing on full status snapshots in
 * onAlarmStatusChanged and single feed events in onLentaEvent. Each event is first folded into
 * alarmState, and both paths combine those accumulated alarm flags with the current state flags
 * and, for snapshots, with per-zone counts. The update helpers share one pattern: a positive count
 * shows its text, and in most helpers it also forces the alarm look. An icon is visible when its
 * setting or alarm is on, and an alarm picks a fixed drawable while a setting picks a theme
 * attribute. The widget fields are not bound here, so a subclass must assign them before either
 * callback runs.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.model.domains.types.TankStatus;
import ru.melritra.pandora.R;

public class AlarmStatusView extends DeviceViewBase{

	protected ImageView
			engineIcon, movingSensorIcon, angleSensorIcon, ignitionIcon, brakeIcon,
			doorIcon, trunkIcon, extSensorIcon, sensorIcon, lockIcon;

	protected TextView fuelText, trunkCountText, extSensorCountText, accumCountText;

	protected TextView cabinTempText, brakeCountText, sensorCountText, angleSensorCountText, ignitionCountText, movingSensorCountText, voltageText, engineTempText;
	protected LinearLayout fuelLayout;
	/**
	 * True once the engine-running animation has been started, so repeated updates while the
	 * engine stays on do not restart it.
	 */
	protected boolean engineAnimating;
	/**
	 * Written only in onLentaEvent but read by both callbacks, so a snapshot keeps showing alarms
	 * flagged by earlier events.
	 */
	protected LentaEventAlarms alarmState = new LentaEventAlarms();

	protected void setCabinTemp(Integer temp) {
		// Null and -128 both show "--"; for example 23 shows "23°C".
		boolean isTempValid = temp != null && temp != -128;
		cabinTempText.setText(isTempValid ? String.format("%d°C", temp) : "--");
	}


	protected void setFuel(Integer fuelFromCAN, List<TankStatus> tanks, FuelLevelSource fuelLevelSource, FuelUnit fuelUnit) {
		// The layout is hidden first, so the DISABLED early return leaves it hidden even when an
		// earlier call had shown it.
		fuelLayout.setVisibility(View.GONE);
		if (fuelLevelSource == FuelLevelSource.DISABLED ) return;
		fuelLayout.setVisibility(View.VISIBLE);

		String units = fuelUnit == FuelUnit.LITERS ? getString(R.string.fuel_liter): "%";
		Integer fuelVolume = 0;
		// Tank values are truncated to int before summing; for example, tanks of 20.7 and 15.2
		// give 20 + 15 = 35, and with no tanks the sum stays 0.
		if (tanks != null  && tanks.size() > 0)
			for (TankStatus tank : tanks) {
				fuelVolume += tank.getVal().intValue();
			}
		// Only the CAN source uses the CAN reading; any other enabled source shows the tank sum,
		// as in "35 %" or with the liter string.
		Integer value = fuelLevelSource == FuelLevelSource.CAN ? fuelFromCAN: fuelVolume;
		fuelText.setText(String.format("%d %s", value, units));

	}

	@Override
	public void onAlarmStatusChanged(AlarmStatus alarm) {
		super.onAlarmStatusChanged(alarm);
		AlarmStatusState as = alarm.getAlarmStatusState();
		// The trunk shows as alarmed if an earlier event flagged it or the snapshot has both the
		// alarm and trunk flags, since && binds tighter than ||.
		updateTrunkView(as.isB_trunk(), alarmState.isTrunkAlarm || as.isB_alarm() && as.isB_trunk(), alarm.getAlarmZoneCounts().getTrunk());

		updateLockIcon(as.isB_locked(), as.isB_active_secure());

		updateExtSensorView(as.isB_ext_sensor_main_zone(), as.isB_ext_sensor_alert_zone(), alarmState.isExtSensorMainZoneAlarm, alarmState.isExtSensorAlertZoneAlarm, alarm.getAlarmZoneCounts().getExtSensor());

		updateSensorCountView(as.isB_sensor_main_zone(), as.isB_sensor_alert_zone(), alarmState.isSensorMainZoneAlarm, alarmState.isSensorAlertZoneAlarm, alarm.getAlarmZoneCounts().getShockSensor());

		// The engine counts as running only while the immobilizer flag is off.
		updateEngineIcon(as.isB_engine() && !as.isB_immo(), alarmState.isEngineStopEvent);

		updateBrakeView(as.isB_brakes(), alarmState.isBrakeAlarm, alarm.getAlarmZoneCounts().getBrake());

		updateIgnitionView(as.isB_ignition(), alarmState.isIgnitionAlarm, alarm.getAlarmZoneCounts().getIgnition());

		// A door alarm here requires that door to be open while the global alarm flag is set; an
		// open door alone only shows the setting icon.
		final boolean isFRDoor = (as.isB_door_front_right() && as.isB_alarm()),
				isFLDoor = (as.isB_door_front_left() && as.isB_alarm()),
				isBRDoor = (as.isB_door_back_right() && as.isB_alarm()),
				isBLDoor = (as.isB_door_back_left() && as.isB_alarm());
		updateDoorIcon(as.isB_door_front_right() ||
				as.isB_door_front_left() ||
				as.isB_door_back_right() ||
				as.isB_door_back_left(),
				isFRDoor || isFLDoor || isBRDoor || isBLDoor );


		// The icon appears on an accumulated event alarm or a positive zone count; the count texts
		// for the moving and angle sensors may be absent from the layout, so they are
		// null-checked.
		movingSensorIcon.setVisibility(alarmState.isMovingSensAlarm || alarm.getAlarmZoneCounts().getMovingSensor() > 0 ? View.VISIBLE : View.INVISIBLE);

		if (movingSensorCountText != null) {
			movingSensorCountText.setVisibility(alarm.getAlarmZoneCounts().getMovingSensor() > 0 ? View.VISIBLE : View.GONE);
			if (alarm.getAlarmZoneCounts().getMovingSensor() > 0)
				movingSensorCountText.setText(String.valueOf(alarm.getAlarmZoneCounts().getMovingSensor()));
		}

		angleSensorIcon.setVisibility(alarmState.isAngleSensAlarm || alarm.getAlarmZoneCounts().getAngleSesnor() > 0 ? View.VISIBLE : View.INVISIBLE);

		if (angleSensorCountText != null) {
			angleSensorCountText.setVisibility(alarm.getAlarmZoneCounts().getAngleSesnor() > 0 ? View.VISIBLE : View.GONE);
			if (alarm.getAlarmZoneCounts().getAngleSesnor() > 0)
				angleSensorCountText.setText(String.valueOf(alarm.getAlarmZoneCounts().getAngleSesnor()));
		}

		// Fuel source and unit are looked up for the current device by id and Bluetooth address on
		// every snapshot.
		setFuel(alarm.getFuel(), alarm.getTanks(), DeviceManager.getInstance().getFuelLevelSource(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()),
				DeviceManager.getInstance().getFuelUnit(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()));

		setCabinTemp(alarm.getCabin_temp());
		setEngineTemp(alarm.getEngine_temp());

		// Voltage shows one decimal place, so 12.46 becomes "12.5V"; a null value shows "--".
		voltageText.setText(alarm.getVoltage() != null ? String.format("%.1fV", alarm.getVoltage()) : "--");
		accumCountText.setVisibility(alarm.getAlarmZoneCounts().getAccum() > 0 ? View.VISIBLE : View.GONE);
		if (alarm.getAlarmZoneCounts().getAccum() > 0)
			accumCountText.setText(String.valueOf(alarm.getAlarmZoneCounts().getAccum()));
	}

	@Override
	public void onLentaEvent(LentaEvent e, boolean is_updated) {
		super.onLentaEvent(e, is_updated);
		AlarmStatusState as = e.getAlarmStatusState();
		// The event is applied before any widget is updated, so every flag read below already
		// includes it.
		alarmState.applyEvent(e);

		// Counts are passed as zero, so a feed event hides any count texts that a snapshot had
		// shown.
		updateExtSensorView(as.isB_ext_sensor_main_zone(), as.isB_ext_sensor_alert_zone(), alarmState.isExtSensorMainZoneAlarm, alarmState.isExtSensorAlertZoneAlarm, (byte) 0);

		updateSensorCountView(as.isB_sensor_main_zone(), as.isB_sensor_alert_zone(), alarmState.isSensorMainZoneAlarm, alarmState.isSensorAlertZoneAlarm, (byte) 0);

		// Brake and ignition are touched only when one of their accumulated alarms is set;
		// otherwise they keep their last state.
		if (alarmState.isBrakeAlarm || alarmState.isIgnitionAlarm) {
			updateBrakeView(as.isB_brakes(), alarmState.isBrakeAlarm, (byte) 0);
			updateIgnitionView(as.isB_ignition(), alarmState.isIgnitionAlarm, (byte) 0);
		}

		// Here the door alarm comes from the event's own id pair instead of the alarm flag, while
		// the open-door flags still decide visibility.
		final boolean isFRDoor = e.getEventid1() == 3 && e.getEventid2() == 13,
				isFLDoor = e.getEventid1() == 3 && e.getEventid2() == 12,
				isBRDoor = e.getEventid1() == 3 && e.getEventid2() == 15,
				isBLDoor = e.getEventid1() == 3 && e.getEventid2() == 14;

		updateDoorIcon(as.isB_door_front_right() ||
				as.isB_door_front_left() ||
				as.isB_door_back_right() ||
				as.isB_door_back_left(),
				isFRDoor || isFLDoor || isBRDoor || isBLDoor );


		// Unlike the snapshot path, these icons follow only the accumulated flags, so zone counts
		// do not keep them visible.
		movingSensorIcon.setVisibility(alarmState.isMovingSensAlarm ? View.VISIBLE : View.INVISIBLE);
		angleSensorIcon.setVisibility(alarmState.isAngleSensAlarm ? View.VISIBLE : View.INVISIBLE);

		// Events with is_updated false stop here, leaving fuel, lock, engine, trunk, temperatures
		// and voltage as they were.
		if (!is_updated) return;

		// Event fuel always takes the CAN branch with no tanks, so the layout is shown regardless
		// of the device's source setting, while the unit still follows the device.
		setFuel(e.getFuel(), null, FuelLevelSource.CAN, DeviceManager.getInstance().getFuelUnit(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()));

		updateLockIcon(as.isB_locked(), as.isB_active_secure());
		updateEngineIcon(as.isB_engine() && !as.isB_immo(), alarmState.isEngineStopEvent);
		updateTrunkView(as.isB_trunk(), alarmState.isTrunkAlarm, (byte) 0);
		setCabinTemp(e.getCabin_temp());
		setEngineTemp(e.getEngine_temp());

		voltageText.setText(e.getVoltage() != null ? String.format("%.1fV", e.getVoltage()) : "--");
	}

	protected void updateLockIcon(boolean isLocked, boolean isSecurityActive) {
		// Three states map to three theme icons: locked with active security, locked without it,
		// and unlocked.
		if (isLocked) {
			if (isSecurityActive)
				lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.lock_status_lock_secure_icon, getContext()));
			else
				lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.lock_status_lock_safepark_icon, getContext()));
		} else lockIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.lock_status_unlock_icon, getContext()));
	}

	protected void updateBrakeView(boolean settingOn, boolean alarmOn, byte count) {
		// The count text may be absent from a layout; when it is present, a positive count forces
		// the alarm icon.
		if (brakeCountText != null) {
			brakeCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
			if (count > 0) {
				brakeCountText.setText(String.valueOf(count));
				alarmOn = true;
			}
		}
		brakeIcon.setVisibility((settingOn || alarmOn) ? View.VISIBLE : View.INVISIBLE);
		if (alarmOn) brakeIcon.setImageResource(R.drawable.alert_status_brake_alert_icon);
		else brakeIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.alert_status_brake_setting_icon, getContext()));
	}

	protected void updateSensorCountView(boolean mainZoneSetting, boolean alertZoneSetting, boolean mainZoneAlarm, boolean alertZoneAlarm, byte count) {
		// A positive count counts as a main-zone alarm. Icon priority runs main-zone alarm, then
		// alert-zone alarm, then the main or alert setting icon, chosen by mainZoneSetting. This
		// text is not null-checked, so the layout must contain it.
		sensorCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0) {
			sensorCountText.setText(String.valueOf(count));
			mainZoneAlarm = true;
		}
		sensorIcon.setVisibility((mainZoneSetting || alertZoneSetting || mainZoneAlarm || alertZoneAlarm) ? View.VISIBLE : View.INVISIBLE);
		if (mainZoneAlarm) {
			sensorIcon.setImageResource(R.drawable.alert_status_sensor_on_alert_icon);
		} else if (alertZoneAlarm) {
			sensorIcon.setImageResource(R.drawable.alert_status_sensor_alert_icon);
		} else
			sensorIcon.setImageResource(ThemeUtils.getAttrResourceId(mainZoneSetting ? R.attr.alert_status_sensor_on_main_icon : R.attr.alert_status_sensor_on_alert_icon, getContext()));
	}

	protected void setEngineTemp(Integer temp) {
		// For devices without engine temperature, the text's parent is hidden and the text itself
		// is left unchanged; that parent must be a LinearLayout or the cast fails.
		if (!DeviceManager.getInstance().hasEngineTemp(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress())) {
			((LinearLayout) engineTempText.getParent()).setVisibility(View.GONE);
			return;
		}
		boolean isTempValid = temp != null && temp != -128;
		engineTempText.setText(isTempValid ? String.format("%d°C", temp) : "--");
	}

	protected void updateDoorIcon(boolean doorOpen, boolean doorAlarm) {
		// The icon is visible when any door is open or alarmed, and the alarm drawable takes
		// precedence.
		doorIcon.setVisibility((doorOpen || doorAlarm) ? View.VISIBLE : View.INVISIBLE);
		if (doorAlarm) doorIcon.setImageResource(R.drawable.alert_status_door_alert_icon);
		else
			doorIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.alert_status_door_setting_icon, getContext()));
	}

	protected void updateIgnitionView(boolean setting, boolean alarm, byte count) {
		// This follows the brake rule, except that the count text is required here.
		ignitionCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0) {
			ignitionCountText.setText(String.valueOf(count));
			alarm = true;
		}
		ignitionIcon.setVisibility((setting || alarm) ? View.VISIBLE : View.INVISIBLE);
		if (alarm) ignitionIcon.setImageResource(R.drawable.alert_status_ignition_alert_icon);
		else
			ignitionIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.alert_status_ignition_setting_icon, getContext()));
	}

	protected void updateExtSensorView(boolean mainZoneSetting, boolean alertZoneSetting, boolean mainZoneAlarm, boolean alertZoneAlarm, byte count) {
		// This uses the same count and priority rules as updateSensorCountView, applied to the
		// external sensor widgets.
		extSensorCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0) {
			extSensorCountText.setText(String.valueOf(count));
			mainZoneAlarm = true;
		}
		extSensorIcon.setVisibility((mainZoneSetting || alertZoneSetting || mainZoneAlarm || alertZoneAlarm) ? View.VISIBLE : View.INVISIBLE);
		if (mainZoneAlarm) {
			extSensorIcon.setImageResource(R.drawable.alert_status_ext_sensor_on_alert_icon);
		} else if (alertZoneAlarm) {
			extSensorIcon.setImageResource(R.drawable.alert_status_ext_sensor_alert_icon);
		} else
			extSensorIcon.setImageResource(ThemeUtils.getAttrResourceId(mainZoneSetting ? R.attr.alert_status_ext_sensor_on_main_icon : R.attr.alert_status_ext_sensor_on_alert_icon, getContext()));
	}

	protected void updateEngineIcon(boolean engineStarted, boolean engineStartProgress) {
		// The icon is hidden first, so it ends invisible when neither flag is set.
		engineIcon.setVisibility(View.INVISIBLE);
		if (engineStartProgress) {
			engineIcon.setVisibility(View.VISIBLE);
			engineIcon.setImageResource(DrawableUtils.getAttrResourceId(R.attr.alert_status_engine_alert_icon, getContext()));
			// Clearing the flag makes the next running state reload and restart the animation
			// after the alert icon has replaced it.
			engineAnimating = false;
		} else if (engineStarted) {
			engineIcon.setVisibility(View.VISIBLE);
			// start the running animation only once while the engine keeps running
			if (!engineAnimating) {
				// The drawable is reloaded before starting and must implement Animatable or the
				// cast fails; only the start-progress branch clears engineAnimating.
				engineIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.alert_status_engine_setting_icon, getContext()));
				((Animatable) engineIcon.getDrawable()).start();
				engineAnimating = true;
			}
		}
	}

	protected void updateTrunkView(boolean setting, boolean alarm, byte count) {

		// Unlike the other helpers, a positive count here does not force the alarm icon.
		trunkCountText.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
		if (count > 0)
			trunkCountText.setText(String.valueOf(count));
		trunkIcon.setVisibility((setting || alarm) ? View.VISIBLE : View.INVISIBLE);
		if (alarm)
			trunkIcon.setImageResource(R.drawable.alert_status_trunk_alert_icon);
		else
			trunkIcon.setImageResource(ThemeUtils.getAttrResourceId(R.attr.alert_status_trunk_setting_icon, getContext()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps alarmState and engineAnimating across configuration
		// changes.
		setRetainInstance(true);
		enabled = false;
	}
}
