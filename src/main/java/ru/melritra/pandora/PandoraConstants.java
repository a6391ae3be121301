/*
 * Collects the app's shared constant values: activity request codes, intent extra and action keys,
 * notification ids, device event and subevent ids, timeouts, server and websocket type strings,
 * and, in two nested classes, low-level protocol bytes and command codes. The sender and the
 * receiver of an intent, message or packet both refer to the same constant, so changing a value
 * here changes both ends at once. Two static methods add behaviour. CommandCodes.resolveCommand
 * swaps a toggle command for its opposite based on an AlarmStatus, and isAlertEvent classifies an
 * event and subevent id pair as an alert. Neither method keeps state.
 */
package ru.melritra.pandora;

import ru.melritra.pandora.model.domains.types.AlarmStatus;

public class PandoraConstants {

    /**
     * Request codes are all distinct (10 to 70, with 50 declared last), so whatever handles a
     * returned result can tell them apart; a new code must avoid these seven values.
     */
    public static final int PIN_ACTIVITY_REQUEST_CODE = 10;
    public static final int NOTIFICATION_SETTINGS_ACTIVITY_REQUEST_CODE = 20;
    public static final int ADD_DEVICE_ACTIVITY_REQUEST_CODE = 30;
    public static final int SELECT_SOUND_REQUEST_CODE = 40;
    public static final int PHONE_CONTACTS_ACTIVITY_REQUEST_CODE = 60;
    public static final int BLE_DEVICES_ACTIVITY_REQUEST_CODE = 70;
    public static final int TRANSFER_TO_PRO_P_ON_REQUEST_CODE = 50;
    public static final int PRO_P_ON_API_VERSION = 3;

    /**
     * Extra keys all share one prefix and are matched as exact strings. The writing and reading
     * sides must both use these constants rather than literals, and renaming a value breaks
     * anything sent under the old key.
     */
    public static final String BUNDLE_EXTRA = "ru.melritra.toyotares.BUNDLE_EXTRA";
    public static final String BUNDLE_ID_EXTRA = "ru.melritra.toyotares.BUNDLE_ID_EXTRA";
    public static final String EVENT_EXTRA = "ru.melritra.toyotares.EVENT_EXTRA";
    public static final String EVENTS_EXTRA = "ru.melritra.toyotares.EVENTS_EXTRA";
    public static final String TRACK_EXTRA = "ru.melritra.toyotares.TRACK_EXTRA";
    public static final String PHONE_EXTRA = "ru.melritra.toyotares.PHONE_EXTRA";
    public static final String URI_EXTRA = "ru.melritra.toyotares.URI_EXTRA";
    public static final String TITLE_EXTRA = "ru.melritra.toyotares.TITLE_EXTRA";
    public static final String COMMENT_EXTRA = "ru.melritra.toyotares.COMMENT_EXTRA";
    public static final String IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA = "ru.melritra.toyotares.IS_PANDORA_SPUTNIK_QUESTIONS_EXTRA";
    public static final String DEVICE_ID_EXTRA = "ru.melritra.toyotares.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.toyotares.NEED_EXIT_EXTRA";
    public static final String IS_SHOW_OUT_TEMP_ARG = "ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.toyotares.SELECTED_MENU_EXTRA";
    public static final String ONLY_UPDATE_FIRMWARE_EXTRA = "ru.melritra.toyotares.ONLY_UPDATE_FIRMWARE_EXTRA";
    public static final String IS_LOGOUT_EXTRA = "ru.melritra.toyotares.IS_LOGOUT_EXTRA";
    public static final String INIT_WIDGET_DATA_EXTRA = "ru.melritra.toyotares.INIT_WIDGET_DATA_EXTRA";
    public static final String WIDGET_ID_EXTRA = "ru.melritra.toyotares.WIDGET_ID_EXTRA";
    public static final String ADD_BT_FROM_LIST_DEVICE_EXTRA = "ru.melritra.toyotares.ADD_BT_FROM_LIST_DEVICE_EXTRA";
    public static final String FILE_EXTRA = "ru.melritra.toyotares.FILE_EXTRA";
    public static final String PHONE_TYPE_EXTRA = "ru.melritra.toyotares.PHONE_TYPE_EXTRA";
    public static final String PUSH_DATA_EXTRA = "ru.melritra.toyotares.PUSH_DATA_EXTRA";
    public static final String COMMAND_ID_EXTRA = "ru.melritra.toyotares.COMMAND_ID_EXTRA";
    public static final String COMMAND_CODE_EXTRA = "ru.melritra.toyotares.COMMAND_CODE_EXTRA";

    /**
     * Action strings follow the same prefix rule as the extras; an action must match exactly for
     * anything filtering on it to receive the intent.
     */
    public static final String UPDATE_WIDGET_ACTION = "ru.melritra.toyotares.UPDATE_WIDGET_ACTION";
    public static final String START_UPDATING_WIDGET_ACTION = "ru.melritra.toyotares.START_UPDATING_WIDGET_ACTION";
    public static final String COMPLETE_UPDATING_WIDGET_ACTION = "ru.melritra.toyotares.COMPLETE_UPDATING_WIDGET_ACTION";
    public static final String REQUEST_WIDGET_DATA_ACTION = "ru.melritra.toyotares.REQUEST_WIDGET_DATA_ACTION";
    public static final String GET_UPDATES_WIDGET_ACTION = "ru.melritra.toyotares.GET_UPDATES_WIDGET_ACTION";
    public static final String RESPONSE_WIDGET_DATA_ACTION = "ru.melritra.toyotares.RESPONSE_WIDGET_DATA_ACTION";
    public static final String SW_STOP_FIND_DEVICE_ACTION = "ru.melritra.toyotares.SW_STOP_FIND_DEVICE_ACTION";


    /**
     * Both intervals are in seconds: 5 s for commands and 120 s (two minutes) for updates, so
     * updates run 24 times less often than commands.
     */
    public static final int WIDGET_COMMANDS_FREQ_SEC = 5;
    public static final int WIDGET_UPDATES_FREQ_SEC = 120;
    /**
     * These ids run from 0 to 9, with SPEAKER_CODE taking 2. SILENT_CALL_CODE below also takes 3,
     * the same value as PUSH_NOTIFICATION_CODE, so code that switches on these ints needs to know
     * from context which set a value belongs to.
     */
    public static final int INCOMING_CALL_NOTIFICATION_CODE = 0;
    public static final int END_CALL_NOTIFICATION_CODE = 1;
    public static final int PUSH_NOTIFICATION_CODE = 3;
    public static final int DURATION_CALL_NOTIFICATION_CODE = 4;
    public static final int OUTGOING_CALL_NOTIFICATION_CODE = 5;
    public static final int MIC_CODE = 6;
    public static final int SOS_CODE = 7;
    public static final int SYNC_TIME_NOTIFICATION_CODE = 8;
    public static final int SOS_CONFIRM_NOTIFICATION_CODE = 9;
    public static final int SPEAKER_CODE = 2;
    public static final int SILENT_CALL_CODE = 3;
    /**
     * These are byte-typed, unlike the int codes above, so they can be assigned to a byte without
     * a cast; their values 1, 4 and 5 form a separate set from the int codes.
     */
    public static final byte REJECT_CALL_CODE = 1;
    public static final byte ACCEPT_CALL_CODE = 4;
    public static final byte CONTROL_TIME_SYNC_CODE = 5;

    /**
     * In seconds. ProtocolConstants declares its own COMMAND_EXECUTE_TIMEOUT_SEC of 10, and
     * unqualified code inside that nested class sees that value instead of this 40.
     */
    public static final int COMMAND_EXECUTE_TIMEOUT_SEC = 40;
    public static final int LAST_EVENT_SHOW_SEC = 10;
    public static final int SETTINGS_TIMEOUT_SEC = 10;
    /**
     * Event ids are not contiguous: 18, 21 to 31, 35 and 36 have no constant here, and 220 and 250
     * stand apart from the 1 to 38 block.
     */
    public static final int DEVICE_EVENT_NAV_POINT_ID = 250;
    public static final int DEVICE_EVENT_ALARM_ON_ID = 1;
    public static final int DEVICE_EVENT_ALARM_OFF_ID = 2;
    public static final int DEVICE_EVENT_ALERT_ID = 3;
    public static final int DEVICE_EVENT_START_ENGINE_ID = 4;
    public static final int DEVICE_EVENT_STOP_ENGINE_ID = 5;
    public static final int DEVICE_EVENT_BLOCK_ENGINE_ID = 6;
    public static final int DEVICE_EVENT_SERVICE_MODE_ID = 7;
    public static final int DEVICE_EVENT_CHANGE_SETTINGS_ID = 8;
    public static final int DEVICE_EVENT_FILL_UP_ID = 9;
    public static final int DEVICE_EVENT_CRASH_ID = 10;
    public static final int DEVICE_EVENT_GSM_ID = 11;
    public static final int DEVICE_EVENT_EXTRA_CALL_ID = 12;
    public static final int DEVICE_EVENT_UNSUCCESSFUL_ENGINE_START_ID = 13;
    public static final int DEVICE_EVENT_TRACKING_ENABLE_ID = 14;
    public static final int DEVICE_EVENT_TRACKING_DISABLE_ID = 15;
    public static final int DEVICE_EVENT_POWER_DISABLE_ID = 16;
    public static final int DEVICE_EVENT_OPEN_TRUNK_ID = 17;
    public static final int DEVICE_EVENT_VOLTAGE_DOWN_ID = 19;
    public static final int DEVICE_EVENT_CHECK_ID = 20;
    public static final int DEVICE_EVENT_ALARM_ACTIVE_ENABLE_ID = 32;
    public static final int DEVICE_EVENT_ALARM_ACTIVE_DISABLE_ID = 33;
    public static final int DEVICE_EVENT_ACTIVE_SECURE_ALERT_ID = 34;
    public static final int DEVICE_EVENT_PIT_ID = 37;
    public static final int DEVICE_EVENT_DRIVE_QUALITY_ID = 38;
    public static final int DEVICE_EVENT_STATUS_BT_ID = 220;
    //Events may have subevents, it is, the source of the alert
    public static final int DEVICE_SUBEVENT_ALERT_ACCUM_ID = 1;
    public static final int DEVICE_SUBEVENT_ALERT_EXT_SENSOR_ALERT_ZONE_ID = 2;
    public static final int DEVICE_SUBEVENT_ALERT_EXT_SENSOR_MAIN_ZONE_ID = 3;
    public static final int DEVICE_SUBEVENT_ALERT_SENSOR_ALERT_ZONE_ID = 4;
    public static final int DEVICE_SUBEVENT_ALERT_SENSOR_MAIN_ZONE_ID = 5;
    public static final int DEVICE_SUBEVENT_ALERT_BRAKES_ID = 6;
    public static final int DEVICE_SUBEVENT_ALERT_HANDBRAKES_ID = 7;
    public static final int DEVICE_SUBEVENT_ALERT_ANGLE_SENSOR_ID = 8;
    public static final int DEVICE_SUBEVENT_ALERT_MOVING_SENSOR_ID = 9;
    public static final int DEVICE_SUBEVENT_ALERT_IGNITION_ID = 10;
    public static final int DEVICE_SUBEVENT_ALERT_TRUNK_ID = 11;
    public static final int DEVICE_SUBEVENT_ALERT_FRONT_LEFT_DOOR_ID = 12;
    public static final int DEVICE_SUBEVENT_ALERT_FRONT_RIGHT_DOOR_ID = 13;
    public static final int DEVICE_SUBEVENT_ALERT_BACK_LEFT_DOOR_ID = 14;
    public static final int DEVICE_SUBEVENT_ALERT_BACK_RIGHT_DOOR_ID = 15;
    public static final int DEVICE_SUBEVENT_ALERT_HOOD_ID = 16;
    /**
     * Subevent numbering restarts for each event, so the 3 here, the 3 in
     * BLOCK_ENGINE_ANTI_HI_JACK and the 3 in ALERT_EXT_SENSOR_MAIN_ZONE mean different things. A
     * subevent id only has meaning together with its event id, which is how isAlertEvent checks
     * it.
     */
    public static final int DEVICE_SUBEVENT_GSM_INCOMING_CALL_ID = 3;
    public static final int DEVICE_SUBEVENT_BLOCK_ENGINE_ANTI_HI_JACK_ID = 3;

    public static final int BLE_FOREGROUND_NOTIFICATION_ID = 2;
    public static final int BLE_DEVICE_FIND_NOTIFICATION_ID = 3;
    public static final int BLE_COMMUNICATION_NOTIFICATION_ID = 5;
    /**
     * Units differ by suffix. PIN_TIMEOUT_SEC is 60 seconds and NOTIFICATION_TIMEOUT_MILLIS is
     * 60000 ms, the same minute, while PRESS_BUTTON_TIMEOUT_MSEC is 1000 ms, one second. Convert
     * to a common unit before comparing them.
     */
    public static final int PIN_TIMEOUT_SEC = 60;
    public static final long NOTIFICATION_TIMEOUT_MILLIS = 60000;
    public static final long PRESS_BUTTON_TIMEOUT_MSEC = 1000;

    public static final String PANDORA_KEY_NAME = "PANDORA_KEY";
    public static final String NOTIFICATION_CHANNEL_ID = "ru.melritra.toyotares.PANDORA_NOTIFICATION_CHANNEL";
    public static final String ALARM_NOTIFICATION_CHANNEL_ID = "ru.melritra.toyotares.PANDORA_ALARM_NOTIFICATION_CHANNEL";
    public static final String BLUETOOTH_NOTIFICATION_CHANNEL_ID = "ru.melritra.toyotares.BLUETOOTH_NOTIFICATION_CHANNEL_ID";
    public static final String NAV8_DEVICE_TYPE_STRING = "nav8";
    public static final String ALARM_BT_DEVICE_TYPE_STRING = "alarmBT";
    public static final String NAV09_MODEL_STRING = "NAV09";
    public static final String PANDORA_BUNDLE_WORK_STATE = "work";
    public static final String PANDORA_BUNDLE_CHECK_STATE = "check";
    public static final String VIP_STATE_TYPE = "vip";
    public static final String MANAGER_TYPE = "pers-man";
    /**
     * NAV_TYPE and NAV_DEVICE_TYPE_STRING hold the same text, so an exact comparison against
     * either constant matches the same input.
     */
    public static final String NAV_TYPE = "nav";
    public static final String NAV_DEVICE_TYPE_STRING = "nav";
    public static final String SPUTNIK_TYPE = "sputnik";
    public static final String NAV_SMART_TYPE = "nav-smart";
    public static final String ROAMING_TYPE = "roaming";
    public static final String ASSISTANCE_TYPE = "assistance";
    public static final String DEMO_LOGIN = "demo";
    public static final String DEMO_PASSWORD = "password";
    /**
     * Each mode is a single letter, grouped in on/off pairs: U/S, E/D, L/H and M/N. All eight
     * letters are distinct, so one letter identifies exactly one mode.
     */
    public static final String PHONE_NORMAL_MODE = "U";
    public static final String PHONE_SILENCE_MODE = "S";
    public static final String PHONE_MIC_ON_MODE = "E";
    public static final String PHONE_MIC_OFF_MODE = "D";
    public static final String PHONE_SPEAKER_ON_MODE = "L";
    public static final String PHONE_SPEAKER_OFF_MODE = "H";
    public static final String SMS_CAN_RECEIVE_MODE = "M";
    public static final String SMS_CANNOT_RECEIVE_MODE = "N";
    /**
     * The initial-state value is a separate string from state, so a handler that matches state
     * exactly will not catch an initial-state message.
     */
    public static final String WEBSOCKET_STATE_TYPE = "state";
    public static final String WEBSOCKET_INITIAL_STATE_TYPE = "initial-state";
    public static final String WEBSOCKET_POINT_TYPE = "point";
    public static final String WEBSOCKET_EVENT_TYPE = "event";
    public static final String WEBSOCKET_COMMAND_TYPE = "command";
    public static final String WEBSOCKET_UPDATE_SETTINGS_TYPE = "update-settings";

    public static final String FILTER_EVENTS_NAME = "nonalarms";
    public static final String FILTER_ALARMS_NAME = "alarms";
    public static final String FILTER_DRIVING_NAME = "driving";
    public static final String FILTER_TRACKS_NAME = "tracks";
    public static final String FILTER_SERVICE_EVENTS_NAME = "service_events";
    /**
     * Unlike the short status tokens below, this is a full sentence, so an equals comparison
     * depends on every character, including case and spacing.
     */
    public static final String RESPONSE_STATUS_NEED_TRANSFER = "Device not found in PRO. Transfer is possible";
    public static final String RESPONSE_STATUS_FAIL = "fail";
    public static final String RESPONSE_STATUS_SID_EXPIRED = "sid-expired";

    /**
     * Zero means no contact, and the values run without gaps up to 7, so a new type would take 8.
     */
    public static final int NONE_CONTACT_TYPE = 0;
    public static final int EMAIL_CONTACT_TYPE = 1;
    public static final int PHONE_SMS_CONTACT_TYPE = 2;
    public static final int PHONE_CALL_CONTACT_TYPE = 3;
    public static final int DEVICE_ANDROID_CONTACT_TYPE = 4;
    public static final int DEVICE_IOS_CONTACT_TYPE = 5;
    public static final int DEVICE_ANDROID_FCM_CONTACT_TYPE = 6;
    public static final int DEVICE_IOS_FCM_CONTACT_TYPE = 7;

    public static final int LENTA_HISTORY_EVENT_TYPE = 0;
    public static final int LENTA_HISTORY_SERVICE_EVENT_TYPE = 1;
    public static final int LENTA_HISTORY_TRACK_EVENT_TYPE = 2;
    public static final int LENTA_LIMIT = 20;
    public static final int MIN_SEARCH_CHARACTERS_COUNT = 3;
    public static final int HTTP_RETRY_COUNT = 3;
    /**
     * Alpha runs from 0 (transparent) to 1 (opaque), so 0.2f leaves a disabled view at one fifth
     * of full opacity.
     */
    public static final float DISABLED_ALPHA = 0.2f;

    /**
     * Holds byte-level values for the device protocol: framing bytes, type ids, request and
     * response opcodes, and field length limits.
     */
    public static final class ProtocolConstants {
        /**
         * STX and ETX are the ASCII start-of-text and end-of-text control characters.
         */
        public static final byte STX = 0x02;
        public static final byte ETX = 0x03;
        public static final byte END_STRING_BYTE_CODE = 0;
        /**
         * The signal range spans 40 units, from -90 up to -50, so a reading of -70 sits halfway.
         */
        public static final float MIN_SIGNAL_LEVEL = -90;
        public static final float MAX_SIGNAL_LEVEL = -50;
        /**
         * This range spans 400 units, and the bounds are floats so arithmetic with them stays in
         * floating point.
         */
        public static final float MARKER_MIN_POWER_LEVEL = 2600;
        public static final float MARKER_MAX_POWER_LEVEL = 3000;

        public static final int TELEMETRY_TYPE = 1;
        public static final int UCR_TYPE = 4;
        public static final int PC_BASE_TYPE = 5;

        /**
         * END_HISTORY_TYPE is 0, while the last and next types are 2 and 3. The related
         * HISTORY_LAST and HISTORY_NEXT below are 254 (0xFE) and 253 (0xFD), both within one
         * unsigned byte.
         */
        public static final int HISTORY_LAST_TYPE = 2;
        public static final int HISTORY_NEXT_TYPE = 3;
        public static final int END_HISTORY_TYPE = 0;

        /**
         * Device type ids are bytes and are not declared in numeric order: 4 comes after 5, and 2,
         * 3, 7, 9 and 10 have no constant here.
         */
        public static final byte DEVICE_MARKER_TYPE = 0;
        public static final byte DEVICE_RELAY_TYPE = 1;
        public static final byte DEVICE_KEYCHAIN_D800_TYPE = 5;
        public static final byte DEVICE_NAV_035_TYPE = 4;
        public static final byte DEVICE_RHM_TYPE = 6;
        public static final byte DEVICE_DMS_100_TYPE = 8;
        public static final byte DEVICE_KEYCHAIN_DXL030_TYPE = 11;
        public static final byte DEVICE_NAV_09_TYPE = 12;

        public static final int HISTORY_LAST = 254;
        public static final int HISTORY_NEXT = 253;
        public static final int DEFAULT_PACKET_SIZE = 20;
        public static final int DEVICE_UPDATE_SEC = 5;
        public static final int HISTORY_BATCH_SIZE = 4;
        public static final int COMMAND_EXECUTE_TIMEOUT_SEC = 10;
        /**
         * MAX_PUSH_APP_NAME_LENGTH and MAX_PUSH_TITLE_LENGTH are defined as this value, so
         * changing 48 changes all three. As compile-time constants they are inlined into callers,
         * which must be recompiled to see a new value.
         */
        public static final int MAX_CONTACT_NAME_LENGTH = 48;
        public static final int MAX_PUSH_APP_NAME_LENGTH = MAX_CONTACT_NAME_LENGTH;
        public static final int MAX_PUSH_MESSAGE_LENGTH = 300;
        public static final int MAX_PUSH_TITLE_LENGTH = MAX_CONTACT_NAME_LENGTH;
        public static final int MAX_PHONE_NUMBER_LENGTH = 14;
        public static final int MAX_DURATION_LENGTH = 5;
        public static final int S8_LENGTH = 1;
        public static final int U16_LENGTH = 2;
        /**
         * Each two-byte code fits in a short: 0x01E0 is 480 and 0x01F1 is 497, well under the
         * short maximum of 32767.
         */
        public static final short PC_BASE_COMMAND_CODE = 0x01E0;
        public static final short SYNC_TIME_CODE = 0x01F1;

        /**
         * Each response code is its request code with the top bit set: 0x01 becomes 0x81, 0x19
         * becomes 0x99, 0x03 becomes 0x83, and so on. Values from 0x80 up exceed the byte maximum
         * of 127, so they need the (byte) cast and are stored as negatives; 0x81, for example, is
         * stored as -127. Compare a received byte against these constants, not against an int
         * literal like 0x81, which would never be equal.
         */
        public static final byte CONTROL_COMMAND_CODE = 0x01;
        public static final byte CONTROL_RESPONSE_CODE = (byte) 0x81;
        public static final byte MARKER_FLASH_INDICATOR_CODE = 0x04;
        public static final byte MANUFACTURE_DATA_CODE = 0x19;
        public static final byte MANUFACTURE_DATA_RESPONSE_CODE = (byte) 0x99;
        public static final byte GET_MODE_CODE = 0x17;
        public static final byte GET_MODE_RESPONSE_CODE = (byte) 0x97;
        public static final byte SUMMARY_TELEMETRY_CODE = 0x03;
        public static final byte SUMMARY_TELEMETRY_RESPONSE_CODE = (byte) 0x83;
        public static final byte SUMMARY_TELEMETRY_BY_TYPE_CODE = 0x08;
        public static final byte SUMMARY_TELEMETRY_BY_TYPE_RESPONSE_CODE = (byte) 0x88;
        public static final byte EXTEND_TELEMETRY_CODE = 0x07;
        public static final byte EXTEND_TELEMETRY_RESPONSE_CODE = (byte) 0x87;

        /**
         * 0xFFFF is 65535, which fits in an int but not in a short, so keeping it as an int keeps
         * it positive.
         */
        public static final int MANUFACTURE_ID = 0xFFFF;

        public static final int MANUFACTURE_DATA_TYPE_DEVICE_TYPE = 16;
        public static final int MANUFACTURE_DATA_TYPE_STATE_FLAGS = 17;

        /**
         * Lists four bit positions, highest first, covering bits 7 down to 4, the upper half of a
         * byte.
         */
        public static final int[] MANUFACTURE_LENGTH_BITS_POSITION = new int[]{7, 6, 5, 4};

        /**
         * To compare a received array with this one, use Arrays.equals. The == operator compares
         * references and is false for any array other than this exact object.
         */
        public static final byte[] MANUFACTURE_NOT_FOUND_KEY_VALUE = new byte[]{0x0F, 0x0F, 0x0F, 0x0F};
    }

    /**
     * Command ids are plain values, not bit flags. Combining them with OR gives wrong results:
     * 0x01 | 0x04 | 0x10 yields 0x15, which is HEAT_ENABLE. CALL (0xFFFF) and CHECK (0xFF) lie
     * above all the others.
     */
    public static final class CommandCodes {
        public static final int ENABLE_SECURE = 0x01;
        public static final int DISABLE_SECURE = 0x02;
        public static final int ENGINE_START = 0x04;
        public static final int ENGINE_STOP = 0x08;
        public static final int HEAT_ENABLE = 0x15;
        public static final int HEAT_DISABLE = 0x16;
        public static final int HORN = 0x17;
        public static final int LIGHT_ROAD = 0x18;
        public static final int TRACKING_ENABLE = 0x10;
        public static final int TRACKING_DISABLE = 0x20;
        public static final int TIMER_CHANNEL_ENABLE = 0x21;
        public static final int TIMER_CHANNEL_DISABLE = 0x22;
        public static final int OPEN_TRUNK = 0x23;
        public static final int ENABLE_SERVICE_MODE = 0x28;
        public static final int DISABLE_SERVICE_MODE_PROPION = 0x29;
        public static final int ACTIVE_SECURE_ENABLE = 0x11;
        public static final int ACTIVE_SECURE_DISABLE = 0x12;
        public static final int CALL = 0xFFFF;
        public static final int CHECK = 0xFF;

        // Turns an enable command into its disable counterpart when the device state shows it is already active.
        public static int resolveCommand(int command, AlarmStatus alarmStatus) {
            // A null status leaves ENGINE_START unchanged. Stop is chosen only when isB_engine is
            // true and isB_immo is false; with the engine flag set and the immo flag also set, the
            // result is still start. For example, engine true and immo false turn 0x04 into 0x08.
            if (command == CommandCodes.ENGINE_START) {
                return alarmStatus != null && alarmStatus.getAlarmStatusState().isB_engine()
                        && !alarmStatus.getAlarmStatusState().isB_immo() ?
                        CommandCodes.ENGINE_STOP :
                        CommandCodes.ENGINE_START;
            }
            // Tracking and heat only toggle when a status is present; with a null status these
            // branches are skipped and the final return gives the command back unchanged. For
            // example, 0x10 with isB_tracking true returns 0x20.
            if (command == CommandCodes.TRACKING_ENABLE && alarmStatus != null) {
                return alarmStatus.getAlarmStatusState().isB_tracking() ?
                        CommandCodes.TRACKING_DISABLE :
                        CommandCodes.TRACKING_ENABLE;
            }
            // Heat follows the same pattern: isB_temp true turns 0x15 into 0x16, and false keeps
            // 0x15.
            if (command == CommandCodes.HEAT_ENABLE && alarmStatus != null) {
                return alarmStatus.getAlarmStatusState().isB_temp() ?
                        CommandCodes.HEAT_DISABLE :
                        CommandCodes.HEAT_ENABLE;
            }
            // Any other command, including the disable codes themselves, passes through unchanged,
            // so resolving 0x08, 0x20 or 0x16 again returns them as they are.
            return command;
        }
    }

    /**
     * Each == against an int constant unboxes eventId, so a null eventId throws
     * NullPointerException on the first check. subEventId is unboxed only when eventId is 6,
     * because && short-circuits, so it may be null for other events. Examples: (3, null) gives
     * true, (6, 3) gives true, (6, 1) gives false, and (5, 3) gives false.
     */
    public static boolean isAlertEvent(Long eventId, Long subEventId) {
        if (eventId == DEVICE_EVENT_ALERT_ID) return true;
        if (eventId == DEVICE_EVENT_CRASH_ID) return true;
        if (eventId == DEVICE_EVENT_ACTIVE_SECURE_ALERT_ID)
            return true;

        if (eventId == DEVICE_EVENT_BLOCK_ENGINE_ID && subEventId == DEVICE_SUBEVENT_BLOCK_ENGINE_ANTI_HI_JACK_ID)
            return true;

        // Any other id, such as the alarm-on event 1, is not an alert, whatever its subevent is.
        return false;
    }
}
