/*
 * Renders a car alarm dashboard by mapping each indicator's state flags, an alarm flag and an
 * optional per-zone count onto an icon's visibility and drawable, plus a small counter text.
 * onAlarmStatusChanged redraws every indicator from an AlarmStatus snapshot and its zone counts.
 * onLentaEvent first folds the event into the shared alarmFlags holder, then redraws a subset of
 * indicators unless isFullUpdate is set, always passing a count of zero. Both paths read
 * alarmFlags, and updateEngineState also writes to it. Most update methods use their view fields
 * without null checks, so those views must be bound before either callback runs.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.model.domains.types.TankStatus;

public class CarStatusFragment extends DeviceViewBase {
    /**
     * Count text views beside icons are optional: every update method checks its count view for
     * null before touching it, but not its icon.
     */
    protected ImageView hoodIcon;
    protected TextView hoodCount;

    protected ImageView immobilizerIcon;

    protected ImageView voltageIcon;
    protected TextView voltageText;
    protected TextView voltageCount;
    protected ImageView engineTempIcon;
    protected TextView engineTempText;
    protected TextView rpmText;
    protected ImageView auxIcon;
    protected TextView auxCount;

    protected ImageView lockIcon;
    protected TextView cabinTempText;
    protected ImageView soundIcon;
    protected ImageView hfLockIcon;
    protected ImageView hfUnlockIcon;
    protected ImageView trunkIcon;
    protected TextView trunkCount;
    protected ImageView extSensorIcon;
    protected TextView extSensorCount;
    protected ImageView shockIcon;
    protected TextView shockCount;
    /**
     * Container for the fuel row, hidden as a whole when fuel display is disabled for the device.
     */
    protected LinearLayout fuelLayout;
    protected ImageView batteryIcon;
    protected TextView batteryCount;
    protected TextView fuelText;
    protected ImageView frontRightIcon;
    protected ImageView frontLeftIcon;
    protected ImageView backRightIcon;
    protected ImageView backLeftIcon;
    protected TextView frontRightCount;
    protected TextView frontLeftCount;
    protected TextView backRightCount;
    protected TextView backLeftCount;

    protected ImageView brakeIcon;
    protected TextView brakeCount;
    protected ImageView handbrakeIcon;
    protected ImageView ignitionIcon;
    protected TextView ignitionCount;
    protected ImageView engineIcon;
    /**
     * Flags built up from feed events by applyEvent in onLentaEvent and read by both callbacks, so
     * an alarm seen in the feed still colours indicators when a later AlarmStatus arrives;
     * updateEngineState also toggles isEngineStartedAnimation here.
     */
    protected LentaEventAlarms alarmFlags;

    /**
     * Created eagerly so neither callback sees a null holder; with setRetainInstance(true) the
     * same instance and its flags survive configuration changes.
     */
    public CarStatusFragment() {
        alarmFlags = new LentaEventAlarms();
    }

    /**
     * Shows fuel as an integer with a unit, which is "%" unless the unit is LITERS. For a CAN
     * source the passed fuelValue is printed as given; for any other enabled source it is replaced
     * by the sum of the tank values, each cut to an int by intValue, e.g. tanks reporting 20 and
     * 15 print 35. Does nothing if either view is unbound.
     */
    private void updateFuel(Integer fuelValue, List<TankStatus> tanks, FuelLevelSource fuelSource, FuelUnit fuelUnit) {
        if (fuelLayout != null && fuelText != null) {
            // Hidden before the DISABLED check so that early return leaves the row gone; it is
            // shown again only once display is known to be enabled.
            fuelLayout.setVisibility(View.GONE);

            if (fuelSource == FuelLevelSource.DISABLED) {
                return;
            }

            fuelLayout.setVisibility(View.VISIBLE);

            String fuelUnitStr = (fuelUnit == FuelUnit.LITERS) ? getString(R.string.liters) : "%";
            Integer tanksSum = 0;

            // A null or empty list leaves the sum at 0, so a non-CAN source with no tanks prints
            // 0.
            if (tanks != null && tanks.size() > 0) {
                for (TankStatus tankStatus : tanks) {
                    tanksSum += tankStatus.getVal().intValue();
                }
            }

            if (fuelSource != FuelLevelSource.CAN) {
                fuelValue = tanksSum;
            }

            // Under a CAN source a null fuelValue formats as the text "null" rather than a number.
            fuelText.setText(String.format("%d %s", fuelValue, fuelUnitStr));
        }
    }

    /**
     * Обновляет информацию о напряжении
     * @param voltage напряжение
     * @param isHoodOpened капот открыт
     * @param isAlarm идет тревога
     * @param accumAlarmsCount количество тревог по аккумулятору
     */
    public void updateVoltage(final Double voltage, boolean isHoodOpened, boolean isAlarm, byte accumAlarmsCount) {
        // Both views are required; if either is missing the whole update is skipped, counter
        // included.
        if (voltageText == null || voltageIcon == null) {
            return;
        }

        voltageText.setVisibility(View.VISIBLE);
        voltageIcon.setVisibility(View.VISIBLE);

        // A positive accumulated count shows its number and forces the alarm styling below even
        // when the caller passed isAlarm false.
        if (voltageCount != null) {
            voltageCount.setVisibility((accumAlarmsCount > 0) ? View.VISIBLE : View.GONE);

            if (accumAlarmsCount > 0) {
                voltageCount.setText(String.valueOf(accumAlarmsCount));
                isAlarm = true;
            }
        }

        int colorRes;
        int iconRes;

        // An open hood selects the disabled icon whether or not there is an alarm; only the text
        // colour then tells the cases apart, red with an alarm and white without.
        if (isAlarm) {
            colorRes = R.color.red;
            iconRes = isHoodOpened ? R.drawable.dash_voltage_disabled : R.drawable.dash_voltage_alarm;
        } else {
            if (isHoodOpened) {
                colorRes = android.R.color.white;
                iconRes = R.drawable.dash_voltage_disabled;
            } else {
                colorRes = ThemeUtils.getAttrResourceId(R.attr.textColorTitle, getActivity());
                iconRes = DrawableUtils.getAttrResourceId(R.attr.dash_up_voltage, getActivity());
            }
        }

        voltageText.setTextColor(ContextCompat.getColor(getActivity(), colorRes));
        voltageIcon.setImageResource(iconRes);

        // A null voltage prints as 0.0V; one decimal place is kept, e.g. 12.46 prints 12.5V, and
        // the default locale decides the decimal separator.
        final String voltageStr = String.format("%.1fV", (voltage != null) ? voltage : 0);

        voltageText.setText(voltageStr);
    }

    /**
     * Hides the whole parent row when the current device does not offer cabin temperature, or when
     * the value is null or -128; otherwise prints whole degrees Celsius. The parent is cast to
     * LinearLayout, so the text view must sit directly inside one.
     */
    public void updateCabinTemp(final Integer cabinTemp) {
        final boolean isVisibleForDeviceType = DeviceManager.getInstance().isCabinTempAvailable(DeviceManager.getInstance().getCurrentDevice().getId(),
                DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress());

        if (!isVisibleForDeviceType) {
            ((LinearLayout) cabinTempText.getParent()).setVisibility(View.GONE);
            return;
        }

        // -128 is treated like a missing value and hides the row.
        final boolean isVisible = (cabinTemp != null && cabinTemp != -128) ? true : false;

        ((LinearLayout) cabinTempText.getParent()).setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            final String sTemp = String.format("%d°C", cabinTemp);

            cabinTempText.setText(sTemp);
        }
    }

    /**
     * Same visibility rules as updateCabinTemp, but after the device check passes the text colour
     * and icon are set even when the value itself is hidden: white text and the alarm icon with an
     * alarm, theme colour and icon otherwise.
     */
    public void updateEngineTemp(final Integer engineTemp, boolean isAlarm) {
        final boolean isVisibleForDeviceType = DeviceManager.getInstance().isEngineTempAvailable(DeviceManager.getInstance().getCurrentDevice().getId(),
                DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress());

        if (!isVisibleForDeviceType) {
            ((LinearLayout) engineTempText.getParent()).setVisibility(View.GONE);
            return;
        }

        final boolean isVisible = (engineTemp != null && engineTemp != -128) ? true : false;

        ((LinearLayout) engineTempText.getParent()).setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            final String sTemp = String.format("%d°C", engineTemp);

            engineTempText.setText(sTemp);
        }

        engineTempText.setTextColor(ContextCompat.getColor(getActivity(), isAlarm ? android.R.color.white
                : ThemeUtils.getAttrResourceId(R.attr.textColorAdditional, getActivity())));
        engineTempIcon.setImageResource(isAlarm ? R.drawable.ic_alarm_temp
                : DrawableUtils.getAttrResourceId(R.attr.dash_temp, getActivity()));
    }

    /**
     * Full redraw from a status snapshot, with every counter refreshed from getAlarmZoneCounts. A
     * door counts as alarmed only while both its open flag and the global alarm flag are set;
     * trunk and hood also accept the stored feed flag, while brake, ignition and the sensors use
     * only the stored flags and counts.
     */
    @Override
    public void onAlarmStatusChanged(final AlarmStatus alarmStatus) {
        super.onAlarmStatusChanged(alarmStatus);

        final AlarmStatusState alarmStatusState = alarmStatus.getAlarmStatusState();

        // Example: trunk open during an alarm gives alarm styling even before any feed event set
        // isTrunkAlarm.
        updateTrunk(alarmStatusState.isB_trunk(), alarmFlags.isTrunkAlarm
                || (alarmStatusState.isB_alarm() && alarmStatusState.isB_trunk()), alarmStatus.getAlarmZoneCounts().getTrunk());

        final boolean isFrontRightAlarm = alarmStatusState.isB_door_front_right()
                && alarmStatusState.isB_alarm();
        final boolean isFrontLeftAlarm = alarmStatusState.isB_door_front_left() &&
                alarmStatusState.isB_alarm();
        final boolean isBackRightAlarm = alarmStatusState.isB_door_back_right()
                && alarmStatusState.isB_alarm();
        final boolean isBackLeftAlarm = alarmStatusState.isB_door_back_left()
                && alarmStatusState.isB_alarm();

        updateFrontRightDoor(alarmStatusState.isB_door_front_right(), isFrontRightAlarm, alarmStatus.getAlarmZoneCounts().getFrontRightDoor());
        updateFrontLeftDoor(alarmStatusState.isB_door_front_left(), isFrontLeftAlarm, alarmStatus.getAlarmZoneCounts().getFrontLeftDoor());
        updateBackRightDoor(alarmStatusState.isB_door_back_right(), isBackRightAlarm, alarmStatus.getAlarmZoneCounts().getBackRightDoor());
        updateBackLeftDoor(alarmStatusState.isB_door_back_left(), isBackLeftAlarm, alarmStatus.getAlarmZoneCounts().getBackLeftDoor());
        updateBrake(alarmStatusState.isB_brakes(), alarmFlags.isBrakeAlarm, alarmStatus.getAlarmZoneCounts().getBrake());
        updateHandbrake(alarmStatusState.isB_handbrake());
        updateIgnition(alarmStatusState.isB_ignition(), alarmFlags.isIgnitionAlarm, alarmStatus.getAlarmZoneCounts().getIgnition());
        updateHood(alarmStatusState.isB_hood(), alarmFlags.isHoodAlarm
                || (alarmStatusState.isB_alarm() && alarmStatusState.isB_hood()), alarmStatus.getAlarmZoneCounts().getHood());
        // The engine counts as running only when the engine flag is set and the immobilizer flag
        // is clear; an open hood or stored hood alarm selects alarm styling.
        updateEngineState(alarmStatusState.isB_engine() && !alarmStatusState.isB_immo(), alarmFlags.isEngineStopEvent,
                (alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm), alarmStatus.getEngine_rpm());
        updateImmobilizer(alarmStatusState.isB_temp(), alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm);
        // Voltage takes the raw hood flag and the stored accumulator alarm, not the hood alarm.
        updateVoltage(alarmStatus.getVoltage(), alarmStatusState.isB_hood(), alarmFlags.isAccumAlarm, alarmStatus.getAlarmZoneCounts().getAccum());

        if (!"TOYOTARES".equals("TOYOTARES")) {
            updateEngineTemp(alarmStatus.getEngine_temp(), alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm);
        }

        updateAuxIndicator(alarmFlags.isMovingSensAlarm, alarmStatus.getAlarmZoneCounts().getMovingSensor());
        updateLockState(alarmStatusState.isB_locked(), alarmStatusState.isB_active_secure(), alarmStatusState.isB_service_mode());
        updateSoundIndicator(alarmStatusState.isB_sound1(), alarmStatusState.isB_sound2());
        updateHfLock(alarmStatusState.isB_hf_lock(), alarmStatusState.isB_hf_unlock());
        updateCabinTemp(alarmStatus.getCabin_temp());
        updateExtSensor(alarmStatusState.isB_ext_sensor_main_zone(), alarmStatusState.isB_ext_sensor_alert_zone(),
                alarmFlags.isExtSensorMainZoneAlarm, alarmFlags.isExtSensorAlertZoneAlarm, alarmStatus.getAlarmZoneCounts().getExtSensor());
        updateShockSensor(alarmStatusState.isB_sensor_main_zone(), alarmStatusState.isB_sensor_alert_zone(),
                alarmFlags.isSensorMainZoneAlarm, alarmFlags.isSensorAlertZoneAlarm, alarmStatus.getAlarmZoneCounts().getShockSensor());
        // Fuel source and unit are looked up for the current device on every status update.
        updateFuel(alarmStatus.getFuel(), alarmStatus.getTanks(),
                DeviceManager.getInstance().getFuelLevelSource(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()),
                DeviceManager.getInstance().getFuelUnit(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()));
        updateBatteryIndicator(alarmFlags.isAngleSensAlarm, alarmStatus.getAlarmZoneCounts().getAngleSesnor());
    }

    /**
     * Applies the event to alarmFlags before drawing, so each update below sees flags that include
     * this event. Without isFullUpdate only the engine, aux, external sensor, shock sensor and
     * battery indicators are always redrawn; doors and brake/ignition groups are redrawn only
     * while one of their flags is set. Every count passed here is zero, which hides the counters.
     */
    @Override
    public void onLentaEvent(final LentaEvent lentaEvent, final boolean isFullUpdate) {
        super.onLentaEvent(lentaEvent, isFullUpdate);

        final AlarmStatusState alarmStatusState = lentaEvent.getAlarmStatusState();

        alarmFlags.applyEvent(lentaEvent);

        if (isFullUpdate) {
            updateTrunk(alarmStatusState.isB_trunk(), alarmFlags.isTrunkAlarm, (byte) 0);
            // Source is forced to CAN so the event's own fuel value is printed directly; when the
            // device source is TANKS the unit becomes percent, otherwise the device unit is kept.
            updateFuel(lentaEvent.getFuel(), null, FuelLevelSource.CAN,
                    DeviceManager.getInstance().getFuelLevelSource(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()) == FuelLevelSource.TANKS ? FuelUnit.PERCENT : DeviceManager.getInstance().getFuelUnit(DeviceManager.getInstance().getCurrentDevice().getId(), DeviceManager.getInstance().getCurrentDevice().getBluetoothAddress()));
        }

        // Any single door alarm redraws all four doors, so the others pick up their current open
        // state too.
        if (isFullUpdate || alarmFlags.isFrontRightDoorAlarm || alarmFlags.isFrontLeftDoorAlarm
                || alarmFlags.isBackRightDoorAlarm || alarmFlags.isBackLeftDoorAlarm) {
            updateFrontRightDoor(alarmStatusState.isB_door_front_right(), alarmFlags.isFrontRightDoorAlarm, (byte) 0);
            updateFrontLeftDoor(alarmStatusState.isB_door_front_left(), alarmFlags.isFrontLeftDoorAlarm, (byte) 0);
            updateBackRightDoor(alarmStatusState.isB_door_back_right(), alarmFlags.isBackRightDoorAlarm, (byte) 0);
            updateBackLeftDoor(alarmStatusState.isB_door_back_left(), alarmFlags.isBackLeftDoorAlarm, (byte) 0);
        }

        // The handbrake has no alarm of its own and is refreshed alongside brake and ignition.
        if (isFullUpdate || alarmFlags.isBrakeAlarm || alarmFlags.isIgnitionAlarm) {
            updateBrake(alarmStatusState.isB_brakes(), alarmFlags.isBrakeAlarm, (byte) 0);
            updateHandbrake(alarmStatusState.isB_handbrake());
            updateIgnition(alarmStatusState.isB_ignition(), alarmFlags.isIgnitionAlarm, (byte) 0);
        }

        // Redrawn on every event; the animation flag inside updateEngineState keeps repeated
        // events from restarting the start animation.
        updateEngineState(alarmStatusState.isB_engine() && !alarmStatusState.isB_immo(), alarmFlags.isEngineStopEvent,
                (alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm), lentaEvent.getEngine_rpm());
        updateAuxIndicator(alarmFlags.isMovingSensAlarm, (byte) 0);

        if (isFullUpdate) {
            updateVoltage(lentaEvent.getVoltage(), alarmStatusState.isB_hood(), alarmFlags.isAccumAlarm, (byte) 0);

            if (!"TOYOTARES".equals("TOYOTARES")) {
                updateEngineTemp(lentaEvent.getEngine_temp(), alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm);
            }

            // Unlike onAlarmStatusChanged, only the stored hood alarm selects alarm styling here,
            // not the global alarm flag.
            updateHood(alarmStatusState.isB_hood(), alarmFlags.isHoodAlarm, (byte) 0);
            updateImmobilizer(alarmStatusState.isB_hood(), alarmStatusState.isB_hood() || alarmFlags.isHoodAlarm);
        }

        if (isFullUpdate) {
            updateLockState(alarmStatusState.isB_locked(), alarmStatusState.isB_active_secure(), alarmStatusState.isB_service_mode());
            updateSoundIndicator(alarmStatusState.isB_sound1(), alarmStatusState.isB_sound2());
            updateHfLock(alarmStatusState.isB_hf_lock(), alarmStatusState.isB_hf_unlock());
            updateCabinTemp(lentaEvent.getCabin_temp());
        }

        updateExtSensor(alarmStatusState.isB_ext_sensor_main_zone(), alarmStatusState.isB_ext_sensor_alert_zone(),
                alarmFlags.isExtSensorMainZoneAlarm, alarmFlags.isExtSensorAlertZoneAlarm, (byte) 0);
        updateShockSensor(alarmStatusState.isB_sensor_main_zone(), alarmStatusState.isB_sensor_alert_zone(),
                alarmFlags.isSensorMainZoneAlarm, alarmFlags.isSensorAlertZoneAlarm, (byte) 0);
        updateBatteryIndicator(alarmFlags.isAngleSensAlarm, (byte) 0);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's slot in the layout, so neighbouring icons do not
     * shift.
     */
    public void updateHandbrake(boolean isOn) {
        handbrakeIcon.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The icon shows when the alarm flag is set or the count is positive; the counter appears only
     * for a positive count.
     */
    public void updateAuxIndicator(boolean isAlarm, byte accumAlarmsCount) {
        auxIcon.setVisibility(isAlarm || accumAlarmsCount > 0 ? View.VISIBLE : View.INVISIBLE);

        if (auxCount != null) {
            auxCount.setVisibility((accumAlarmsCount > 0) ? View.VISIBLE : View.GONE);

            if (accumAlarmsCount > 0) {
                auxCount.setText(String.valueOf(accumAlarmsCount));
            }
        }
    }

    /**
     * The drawable is chosen even when the icon is hidden, so it is already correct when
     * visibility returns.
     */
    public void updateImmobilizer(boolean isImmobilizeVisible, boolean isAlarm) {
        immobilizerIcon.setImageResource(isAlarm ? R.drawable.dash_immobilizer_alarm
                : DrawableUtils.getAttrResourceId(R.attr.dash_immobilizer, getActivity()));
        immobilizerIcon.setVisibility(isImmobilizeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The icon is always visible. Service mode takes priority over everything; otherwise locked
     * picks the active-secure or secure icon and unlocked picks the off icon, e.g. locked without
     * active secure shows dash_secure_on.
     */
    public void updateLockState(boolean isLocked, boolean isActiveSecure, boolean isServiceMode) {
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(DrawableUtils.getAttrResourceId((isServiceMode ? R.attr.dash_service_on
                : (isLocked ? (isActiveSecure ? R.attr.dash_block_v2 : R.attr.dash_secure_on) : R.attr.dash_secure_off)),
                getActivity()));
    }

    /**
     * Both views are hidden first, then one state is shown. Stopping wins over running and clears
     * isEngineStartedAnimation so the next start replays. While running, the drawable is set and
     * its animation started only when that flag is clear, so later calls leave the running icon
     * alone even if isAlarm changes. The engine being off without a stop event leaves the flag as
     * it was.
     */
    public void updateEngineState(boolean isEngineOn, boolean isEngineStopping, boolean isAlarm, Integer rpmValue) {
        // The user setting picks between the rpm icon set and the plain engine icon set.
        boolean isShowRpm = PandoraApplication.getInstance().getSettings().isShowEngineRpm();
        int iconAttrRes = isShowRpm ? R.attr.dash_engine_rpm_on : R.attr.dash_engine_on;
        int alarmIconRes = isShowRpm ? R.drawable.dash_engine_rpm_alarm : R.drawable.dash_engine_alarm;

        engineIcon.setVisibility(View.INVISIBLE);
        rpmText.setVisibility(View.GONE);

        if (isEngineStopping) {
            engineIcon.setVisibility(View.VISIBLE);
            engineIcon.setImageResource(isAlarm ? R.drawable.dash_engine_stop_alarm
                    : ThemeUtils.getAttrResourceId(R.attr.dash_engine_stop, getActivity()));

            alarmFlags.isEngineStartedAnimation = false;
        } else {
            if (isEngineOn) {
                engineIcon.setVisibility(View.VISIBLE);

                if (isShowRpm) {
                    rpmText.setVisibility(View.VISIBLE);
                    rpmText.setTextColor(ContextCompat.getColor(getActivity(), isAlarm ? android.R.color.white
                            : ThemeUtils.getAttrResourceId(R.attr.textColorTitle, getActivity())));

                    // E.g. 850 prints "850" above "rpm" on two lines; a null rpm prints "--".
                    String rpmTextStr = String.format("%s\nrpm", rpmValue != null ? String.valueOf(rpmValue) : "--");
                    rpmText.setText(rpmTextStr);
                }

                // The chosen drawable must implement Animatable, or the cast below throws
                // ClassCastException.
                if (!alarmFlags.isEngineStartedAnimation) {
                    engineIcon.setImageResource(isAlarm ? alarmIconRes
                            : DrawableUtils.getAttrResourceId(iconAttrRes, getActivity()));
                    ((Animatable) this.engineIcon.getDrawable()).start();

                    alarmFlags.isEngineStartedAnimation = true;
                }
            }
        }
    }

    /**
     * A positive count shows its number and forces the main-zone alarm. Icon priority is main-zone
     * alarm, then alert-zone alarm, then the plain icon for main zone or alert zone; the icon is
     * hidden only when all four flags are false.
     */
    public void updateExtSensor(final boolean isMainZone, final boolean isAlertZone, boolean isMainZoneAlarm, boolean isAlertZoneAlarm, byte accumAlarmsCount) {
        if (extSensorCount != null) {
            extSensorCount.setVisibility((accumAlarmsCount > 0) ? View.VISIBLE : View.GONE);

            if (accumAlarmsCount > 0) {
                extSensorCount.setText(String.valueOf(accumAlarmsCount));
                isMainZoneAlarm = true;
            }
        }

        extSensorIcon.setVisibility(isMainZone || isAlertZone || isMainZoneAlarm || isAlertZoneAlarm
                ? View.VISIBLE : View.INVISIBLE);

        if (isMainZoneAlarm) {
            extSensorIcon.setImageResource(R.drawable.dash_dinamic_sensor_alarm);
        } else if (isAlertZoneAlarm) {
            extSensorIcon.setImageResource(R.drawable.dash_discon_alarm);
        } else {
            extSensorIcon.setImageResource(DrawableUtils.getAttrResourceId(
                    isMainZone ? R.attr.dash_dinamic_sensor : R.attr.dash_discon, getActivity()));
        }
    }

    /**
     * Callers pass the angle sensor alarm flag and its count here; the icon shows for either, the
     * counter only for a positive count.
     */
    public void updateBatteryIndicator(boolean isAlarm, byte countEvents) {
        batteryIcon.setVisibility((isAlarm || countEvents > 0) ? View.VISIBLE : View.INVISIBLE);

        if (batteryCount != null) {
            batteryCount.setVisibility((countEvents > 0) ? View.VISIBLE : View.GONE);

            if (countEvents > 0) {
                batteryCount.setText(String.valueOf(countEvents));
            }
        }
    }

    /**
     * Sound 2 takes precedence over sound 1; when neither is set the icon is hidden and keeps its
     * previous drawable.
     */
    public void updateSoundIndicator(boolean isSound1, boolean isSound2) {
        soundIcon.setVisibility(isSound1 || isSound2 ? View.VISIBLE : View.INVISIBLE);

        if (isSound2) {
            soundIcon.setImageResource(DrawableUtils.getAttrResourceId(R.attr.dash_sound2_on, getActivity()));
        } else if (isSound1) {
            soundIcon.setImageResource(DrawableUtils.getAttrResourceId(R.attr.dash_sound1_on, getActivity()));
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a closed hood without an alarm frees its slot in the
     * layout.
     */
    public void updateHood(boolean isOpened, boolean isAlarm, byte alarmCount) {
        hoodIcon.setVisibility(isOpened || isAlarm ? View.VISIBLE : View.GONE);
        hoodIcon.setImageResource(isAlarm ? R.drawable.dash_hood_alarm
                : DrawableUtils.getAttrResourceId(R.attr.dash_hood_on, getActivity()));

        if (hoodCount != null) {
            hoodCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                hoodCount.setText(String.valueOf(alarmCount));
            }
        }
    }

    /**
     * Same priority rules as updateExtSensor, but the two alarm drawables are animated: the plain
     * branch returns before the start call, so only alarm drawables need to implement Animatable.
     */
    public void updateShockSensor(final boolean isMainZone, final boolean isAlertZone, boolean isMainZoneAlarm, boolean isAlertZoneAlarm, byte accumAlarmsCount) {
        if (shockCount != null) {
            shockCount.setVisibility((accumAlarmsCount > 0) ? View.VISIBLE : View.GONE);

            if (accumAlarmsCount > 0) {
                shockCount.setText(String.valueOf(accumAlarmsCount));
                isMainZoneAlarm = true;
            }
        }

        shockIcon.setVisibility(isMainZone || isAlertZone || isMainZoneAlarm || isAlertZoneAlarm
                ? View.VISIBLE : View.INVISIBLE);

        if (isMainZoneAlarm) {
            shockIcon.setImageResource(R.drawable.dash_shock_sensor_alarm_red);
        } else if (isAlertZoneAlarm) {
            shockIcon.setImageResource(R.drawable.dash_shock_sensor_alarm_white);
        } else {
            shockIcon.setImageResource(DrawableUtils.getAttrResourceId(
                    isMainZone ? R.attr.dash_shock_sensor_red : R.attr.dash_shock_sensor_white, getActivity()));
            return;
        }

        ((Animatable) this.shockIcon.getDrawable()).start();
    }

    /**
     * Lock and unlock icons are independent; both can be visible at once.
     */
    public void updateHfLock(boolean showLock, boolean showUnlock) {
        hfLockIcon.setVisibility(showLock ? View.VISIBLE : View.INVISIBLE);
        hfUnlockIcon.setVisibility(showUnlock ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Doors are never hidden: each switches among alarm, open and closed drawables, with alarm
     * taking priority over open. The counter shows only for a positive count and, unlike brake or
     * ignition, does not force the alarm drawable. The other three door methods follow the same
     * rules with their own resources.
     */
    public void updateFrontRightDoor(boolean isOpened, boolean isAlarm, byte alarmCount) {
        if (frontRightCount != null) {
            frontRightCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                frontRightCount.setText(String.valueOf(alarmCount));
            }
        }

        frontRightIcon.setImageResource(isOpened || isAlarm
                ? (isAlarm ? R.drawable.dash_door_alarm_fr
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_fr_on, getActivity()))
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_fr_off, getActivity()));
    }

    public void updateFrontLeftDoor(boolean isOpened, boolean isAlarm, byte alarmCount) {
        if (frontLeftCount != null) {
            frontLeftCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                frontLeftCount.setText(String.valueOf(alarmCount));
            }
        }

        frontLeftIcon.setImageResource(isOpened || isAlarm
                ? (isAlarm ? R.drawable.dash_door_alarm_fl
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_fl_on, getActivity()))
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_fl_off, getActivity()));
    }

    public void updateBackRightDoor(boolean isOpened, boolean isAlarm, byte alarmCount) {
        if (backRightCount != null) {
            backRightCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                backRightCount.setText(String.valueOf(alarmCount));
            }
        }

        backRightIcon.setImageResource(isOpened || isAlarm
                ? (isAlarm ? R.drawable.dash_door_alarm_br
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_br_on, getActivity()))
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_br_off, getActivity()));
    }

    public void updateBackLeftDoor(boolean isOpened, boolean isAlarm, byte alarmCount) {
        if (backLeftCount != null) {
            backLeftCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                backLeftCount.setText(String.valueOf(alarmCount));
            }
        }

        backLeftIcon.setImageResource(isOpened || isAlarm
                ? (isAlarm ? R.drawable.dash_door_alarm_bl
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_bl_on, getActivity()))
                : DrawableUtils.getAttrResourceId(R.attr.dash_door_bl_off, getActivity()));
    }

    /**
     * A positive count shows its number and forces the alarm icon. The icon shows when braking or
     * alarmed.
     */
    public void updateBrake(boolean isBrakes, boolean isAlarm, byte alarmCount) {
        if (brakeCount != null) {
            brakeCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                brakeCount.setText(String.valueOf(alarmCount));
                isAlarm = true;
            }
        }

        brakeIcon.setVisibility(isBrakes || isAlarm ? View.VISIBLE : View.INVISIBLE);

        // 0 marks "no alarm drawable", replaced below by the themed brake icon.
        int iconRes = isAlarm ? R.drawable.dash_brake_alarm : 0;

        if (iconRes == 0) {
            iconRes = DrawableUtils.getAttrResourceId(R.attr.dash_brake, getActivity());
        }

        brakeIcon.setImageResource(iconRes);
    }

    /**
     * A positive count shows its number and forces the alarm icon; otherwise the themed ignition
     * icon is used.
     */
    public void updateIgnition(boolean isIgnitionOn, boolean isAlarm, byte alarmCount) {
        if (ignitionCount != null) {
            ignitionCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                ignitionCount.setText(String.valueOf(alarmCount));
                isAlarm = true;
            }
        }

        ignitionIcon.setVisibility(isIgnitionOn || isAlarm ? View.VISIBLE : View.INVISIBLE);

        ignitionIcon.setImageResource(isAlarm ? R.drawable.dash_ignition_alarm
                : DrawableUtils.getAttrResourceId(R.attr.dash_ignition, getActivity()));
    }

    /**
     * Drawable and visibility follow the hood pattern, but a closed trunk stays INVISIBLE, keeping
     * its slot; a positive count shows its number without forcing the alarm drawable.
     */
    public void updateTrunk(boolean isOpened, boolean isAlarm, byte alarmCount) {
        trunkIcon.setVisibility(isOpened || isAlarm ? View.VISIBLE : View.INVISIBLE);
        trunkIcon.setImageResource(isAlarm ? R.drawable.dash_trunk_alarm
                : DrawableUtils.getAttrResourceId(R.attr.dash_trunk_on, getActivity()));

        if (trunkCount != null) {
            trunkCount.setVisibility((alarmCount > 0) ? View.VISIBLE : View.GONE);

            if (alarmCount > 0) {
                trunkCount.setText(String.valueOf(alarmCount));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with alarmFlags and the animation flag, across activity
        // recreation instead of rebuilding it.
        setRetainInstance(true);
    }
}
