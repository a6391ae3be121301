/*
 * Turns touches on a five-button control pad into command codes for a ControlListener and keeps
 * the button icons in step with the device status and the user settings. A press announces its
 * command through onCommand and schedules commitPress; releasing within DURATION_RELEASE_BUTTON
 * cancels it with onCancel, while holding lets commitPress call dispatchCommand, which swaps
 * toggle codes, disables the pad and reports onCommandPressed. pressTarget admits one press at a
 * time, and commandPending keeps the pad disabled until a restore call. bindDevice needs the view
 * fields filled first, and status and event updates do nothing until it has run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;

public class DeviceControlPanel {

    /**
     * Hold time in milliseconds before commitPress fires; a press released sooner sends only
     * onCancel.
     */
    private static final int DURATION_RELEASE_BUTTON = 1000;

    PandoraTimeoutImageButton centerButton;
    PandoraTimeoutImageButton topLeftButton;
    PandoraTimeoutImageButton topRightButton;
    PandoraTimeoutImageButton bottomLeftButton;
    PandoraTimeoutImageButton bottomRightButton;

    LinearLayout bottomLeftHighlight;
    LinearLayout bottomRightHighlight;
    LinearLayout topLeftHighlight;
    LinearLayout topRightHighlight;

    ConstraintLayout controlsLayout;
    CircleImageView centerIcon;

    /**
     * Copied from the latest AlarmStatus in updateStatus. The top buttons and dispatchCommand
     * choose their codes from these flags, and each flag stays false until the first status
     * arrives.
     */
    private boolean secureActive;
    private boolean locked;
    private boolean engineRunning;

    Context context;
    private ControlListener listener;
    private Device device;
    private int idleCenterIcon;
    private ServiceRegistry appState;
    /**
     * Set by dispatchCommand when a command is sent. While it is set, enableButtons does nothing,
     * and only restoreButtons and restoreButtonsOnResume clear it.
     */
    private boolean commandPending;
    /**
     * Holds the button that is being held. A touch on any button is ignored unless this is NONE,
     * and commitPress reads it to pick the command.
     */
    private PressTarget pressTarget = PressTarget.NONE;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the panel, so
     * commitPress runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can match and cancel whatever scheduleReset
     * posted.
     */
    private Runnable resetAction = this::commitPress;

    /**
     * Only cancels a pending commitPress, so a held button sends nothing; the highlight and
     * pressTarget are left as they are.
     */
    public void pause() { cancelTimeout(); }

    public void cancelTimeout() {
        cancelReset();
    }

    /**
     * onCommand fires on touch-down with the code that would be sent, and onCommandPressed fires
     * when a code is actually sent. onCancel fires on release of a timed press, even one whose
     * command was already sent.
     */
    public interface ControlListener {

        void onCommand(int command);

        void onCommandPressed(int command);

        void onCancel();
    }

    /**
     * Icon name is built from the resolved command and the settings' icon suffix; a result of 0 or less
     * means no such drawable, and the current icon is kept.
     */
    private void updateCenterIcon(int commandCode) {
        int i = PandoraConstants.CommandCodes.resolveCommand(
                commandCode,
                device.getLastStatus());
        String suffix = appState.getSettings().getIconSuffix();
        int resId = DrawableUtils.getFormattedDrawableId("command_%d_main_control_button_center%s", new Object[]{i, suffix}, context);
        if (resId > 0)
            centerButton.setImageResource(resId);
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the lock, secure and engine flags and then refreshes the top-right, bottom and center
     * icons. Command icons are resolved against device.getLastStatus(), not against the status
     * argument. Nothing happens before bindDevice has set a device.
     */
    public void updateStatus(AlarmStatus status) {
        if (device == null)
            return;

        AlarmStatusState state = status.getAlarmStatusState();

        locked = state.isB_locked();
        secureActive = state.isB_active_secure();

        // Counts as running only when the engine flag is on and isB_immo is off. For example,
        // engine on with isB_immo on gives false, so dispatchCommand then keeps code 4 instead of
        // switching to 8.
        engineRunning = state.isB_engine() && !state.isB_immo();

        // The alternate themed icon appears only when the device is locked, secure mode is off and
        // the device is not connected via Bluetooth; every other state gets the default icon.
        topRightButton.setImageResource(DrawableUtils.getAttrResourceId((locked
                        && !secureActive
                        && !device.isViaBluetooth()
                ? 2130969216 : 2130969215)
                , context)
        );

        updateBottomLeftIcon();
        updateBottomRightIcon();

        updateCenterIcon(appState.getSettings().getCenterCommand());
    }

    /**
     * Works like updateCenterIcon with the plain button pattern. For example, a code resolved to 5
     * with suffix "_x" formats to command_5_main_control_button_x, and when no drawable is found
     * the current icon stays.
     */
    private void updateButtonIcon(
            PandoraTimeoutImageButton button, int commandCode) {
        int i = PandoraConstants.CommandCodes.resolveCommand(
                commandCode,
                device.getLastStatus());
        String suffix = appState.getSettings().getIconSuffix();
        int resId = DrawableUtils.getFormattedDrawableId("command_%d_main_control_button%s", new Object[]{i, suffix}, context);
        if (resId > 0)
            button.setImageResource(resId);
    }

    public void setDevice(Device device) { bindDevice(device); }

    /**
     * A null device is ignored and leaves any earlier binding in place. Each call installs the
     * listeners again using the current settings, and a bottom button whose command list is empty
     * gets no listener here.
     */
    public void bindDevice(Device device) {
        if (device == null)
            return;

        this.device = device;
        appState = PandoraApplication.getServiceRegistry();
        // Saved so that release and commitPress can put the center icon back after the pressed
        // icon was shown.
        idleCenterIcon = ThemeUtils.getAttrResourceId(2130969343
                , context);

        // Visibility changes only when settings exist for this device id; without them the layout
        // keeps its current visibility.
        if (appState
                .getDeviceStore()
                .hasDeviceSettings(this.device.getId()))
            this.controlsLayout.setVisibility(appState
                    .getDeviceStore()
                    .getDeviceSettings(this.device.getId())
                    .isControlEnabled() ? View.VISIBLE : View.GONE);


        this.centerButton.setListener(new PandoraTimeoutImageButton.PressListener() {
            @Override
            public void onTouchDown(View v) {
                // A button touched while another is held is ignored, so only one timed press can
                // exist at a time.
                if (pressTarget != PressTarget.NONE)
                    return;
                if (listener != null)
                    listener.onCommand(appState
                            .getSettings()
                            .getCenterCommand());
                // commitPress fires after DURATION_RELEASE_BUTTON unless onTouchRelease cancels it
                // first.
                scheduleReset();
                pressTarget = PressTarget.CENTER;
                centerIcon.setImageResource(ThemeUtils.getAttrResourceId(2130969342, context));
            }

            @Override
            public void onTouchRelease() {
                // Release always reports onCancel, even after commitPress has already sent the
                // command and reset pressTarget.
                cancelReset();
                pressTarget = PressTarget.NONE;
                if (listener != null) listener.onCancel();
                centerIcon.setImageResource(idleCenterIcon);
            }
        });
        this.topLeftButton.setListener(new PandoraTimeoutImageButton.PressListener() {
            @Override
            public void onTouchDown(View v) {
                if (pressTarget != PressTarget.NONE)
                    return;
                // This code is announced when secure mode is active, and commitPress dispatches
                // the same code for this button.
                if (listener != null)
                    listener.onCommand(!secureActive
                            ? 2
                            : 18);
                scheduleReset();
                pressTarget = PressTarget.TOP_LEFT;
                topLeftHighlight.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, context));
            }

            @Override
            public void onTouchRelease() {
                pressTarget = PressTarget.NONE;
                if (listener != null) listener.onCancel();
                cancelReset();
                topLeftHighlight.setBackgroundResource(android.R.color.transparent);
            }
        });
        this.topRightButton.setListener(new PandoraTimeoutImageButton.PressListener() {
            @Override
            public void onTouchDown(View v) {
                if (pressTarget != PressTarget.NONE)
                    return;
                // The code starts at 18 and is narrowed. Unlocked gives 1, locked without secure
                // mode gives 17, and locked with secure mode keeps 18. This choice ignores
                // Bluetooth, unlike commitPress.
                int commandCode = 18;
                if (!locked) {
                    commandCode = 1;
                } else {
                    if (!secureActive) {
                        commandCode = 17;
                    }
                }
                if (listener != null)
                    listener.onCommand(commandCode);
                scheduleReset();
                pressTarget = PressTarget.TOP_RIGHT;
                topRightHighlight.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, context));
            }

            @Override
            public void onTouchRelease() {
                pressTarget = PressTarget.NONE;
                if (listener != null)
                    listener.onCancel();
                cancelReset();
                topRightHighlight.setBackgroundResource(android.R.color.transparent);
            }
        });
        // The bottom listeners and icons depend on the configured command lists. An empty list
        // leaves its button with no listener from here and with its existing icon.
        bindBottomLeftButton();
        bindBottomRightButton();
        updateBottomLeftIcon();
        updateBottomRightIcon();
        updateCenterIcon(appState
                .getSettings()
                .getCenterCommand());
    }

    public void updateEvent(LentaEvent event) { onLentaEvent(event); }

    /**
     * Only the center icon is refreshed, because its resolved command depends on
     * device.getLastStatus(); the event itself is never read.
     */
    public void onLentaEvent(LentaEvent event) {
        if (device == null)
            return;
        updateCenterIcon(appState
                .getSettings()
                .getCenterCommand());
    }

    /**
     * Zero commands leave the icon untouched, one command shows that command's icon, and two or
     * more show a shared themed icon for a button that opens a chooser.
     */
    private void updateBottomRightIcon() {
        if (appState
                .getSettings()
                .getBottomRightCommands()
                .size() == 0)
            return;
        if (appState
                .getSettings()
                .getBottomRightCommands()
                .size() == 1) {
            updateButtonIcon(
                    this.bottomRightButton, (Integer) appState
                            .getSettings()
                            .getBottomRightCommands()
                            .get(0));
        } else {
            this.bottomRightButton.setImageResource(DrawableUtils.getAttrResourceId(2130969328, this.context));
        }
    }

    /**
     * The same three cases as updateBottomRightIcon, applied to the bottom-left list.
     */
    private void updateBottomLeftIcon() {
        if (appState
                .getSettings()
                .getBottomLeftCommands()
                .size() == 0)
            return;
        if (appState
                .getSettings()
                .getBottomLeftCommands()
                .size() == 1) {
            updateButtonIcon(
                    this.bottomLeftButton, (Integer) appState
                            .getSettings()
                            .getBottomLeftCommands()
                            .get(0));
        } else {
            this.bottomLeftButton.setImageResource(DrawableUtils.getAttrResourceId(2130969328, this.context));
        }
    }

    /**
     * isMulti is fixed when the listener is built, so a change in the list size takes effect only
     * after bindDevice runs again.
     */
    private void bindBottomLeftButton() {
        if (appState
                .getSettings()
                .getBottomLeftCommands()
                .size() == 0)
            return;

        // With several commands the button opens a chooser instead of a timed press
        boolean isMulti = appState
                .getSettings()
                .getBottomLeftCommands()
                .size() > 1;

        this.bottomLeftButton.setListener(new PandoraTimeoutImageButton.PressListener() {


            @Override
            public void onTouchDown(View v) {
                if (pressTarget != PressTarget.NONE)
                    return;

                if (isMulti) {
                    // Each item shows the title for the configured code and the icon for the
                    // resolved code. Tapping an item dispatches at once, with no hold, no
                    // onCommand and no pressTarget.
                    ActionSheet sheet = ActionSheet.create(v);
                    for (int commandCode :
                            appState
                                    .getSettings()
                                    .getBottomLeftCommands()) {
                        int resolved = PandoraConstants.CommandCodes.resolveCommand(
                                commandCode,
                                device.getLastStatus());

                        // resolved is captured for each item when the sheet is built, so a status
                        // change while the sheet is open does not change what an item sends.
                        sheet.addItem(LocalizedStrings.getFormattedString("command_%d_button_title", new Object[]{Integer.valueOf(commandCode)}, context), DrawableUtils.getFormattedDrawableId("command_%d_icon_dark", new Object[]{Integer.valueOf(resolved)}, context), () -> dispatch(resolved));
                    }
                    sheet.show();
                } else {
                    // Announces the first command resolved against the last status. commitPress
                    // later dispatches the stored, unresolved code, and dispatchCommand applies
                    // its own toggles to that code.
                    if (listener != null)
                        listener.onCommand(
                                PandoraConstants.CommandCodes.resolveCommand(
                                        (Integer) appState
                                                .getSettings()
                                                .getBottomLeftCommands()
                                                .get(0), device.getLastStatus()));
                    scheduleReset();
                    pressTarget = PressTarget.BOTTOM_LEFT;
                    bottomLeftHighlight.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, context));
                }
            }

            private void dispatch(int commandCode) {
                dispatchCommand(commandCode);
            }

            @Override
            public void onTouchRelease() {
                // A chooser press sets no pressTarget and schedules nothing, so there is nothing
                // to cancel or unhighlight.
                if (isMulti)
                    return;

                pressTarget = PressTarget.NONE;
                if (listener != null)
                    listener.onCancel();
                cancelReset();
                bottomLeftHighlight.setBackgroundResource(android.R.color.transparent);
            }
        });
    }

    /**
     * Mirrors bindBottomLeftButton for the bottom-right command list and views.
     */
    private void bindBottomRightButton() {
        if (appState
                .getSettings()
                .getBottomRightCommands()
                .size() == 0)
            return;

        // With several commands the button opens a chooser instead of a timed press
        boolean isMulti = appState
                .getSettings()
                .getBottomRightCommands()
                .size() > 1;

        this.bottomRightButton.setListener(new PandoraTimeoutImageButton.PressListener() {

            @Override
            public void onTouchDown(View v) {
                if (pressTarget != PressTarget.NONE)
                    return;

                if (isMulti) {
                    ActionSheet sheet = ActionSheet.create(v);
                    for (int commandCode :
                            appState
                                    .getSettings()
                                    .getBottomRightCommands()) {
                        int resolved = PandoraConstants.CommandCodes.resolveCommand(
                                commandCode,
                                device.getLastStatus());

                        sheet.addItem(LocalizedStrings.getFormattedString("command_%d_button_title", new Object[]{Integer.valueOf(commandCode)}, context), DrawableUtils.getFormattedDrawableId("command_%d_icon_dark", new Object[]{Integer.valueOf(resolved)}, context), () -> dispatch(resolved));
                    }
                    sheet.show();
                } else {
                    if (listener != null)
                        listener.onCommand(
                                PandoraConstants.CommandCodes.resolveCommand(
                                        (Integer) appState
                                                .getSettings()
                                                .getBottomRightCommands()
                                                .get(0), device.getLastStatus()));
                    scheduleReset();
                    pressTarget = PressTarget.BOTTOM_RIGHT;
                    bottomRightHighlight.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, context));
                }
            }

            private void dispatch(int commandCode) {
                dispatchCommand(commandCode);
            }


            @Override
            public void onTouchRelease() {
                if (isMulti)
                    return;

                pressTarget = PressTarget.NONE;
                if (listener != null) listener.onCancel();
                cancelReset();
                bottomRightHighlight.setBackgroundResource(android.R.color.transparent);
            }
        });
    }

    private void dispatchCommand(int commandCode) {
        // Toggle commands are switched to their counterpart according to the current state
        int commandOut = commandCode;
        // Worked cases: 16 becomes 32 while tracking is on, 21 becomes 22 while isB_temp is set,
        // and 4 becomes 8 while engineRunning. 40 becomes 41 in service mode on a device not
        // connected via Bluetooth; over Bluetooth, 40 is sent unchanged. Any other code passes
        // through as it is.
        if (commandCode == 16) {
            if (device
                    .getLastStatus()
                    .getAlarmStatusState()
                    .isB_tracking()) {
                commandOut = 32;
            } else {
                commandOut = 16;
            }
        } else if (commandCode == 21) {
            if (device
                    .getLastStatus()
                    .getAlarmStatusState()
                    .isB_temp()) {
                commandOut = 22;
            } else {
                commandOut = 21;
            }
        } else if (commandCode == 4) {
            if (engineRunning) {
                commandOut = 8;
            } else {
                commandOut = 4;
            }
        } else if (commandCode == 40) {
            if (!device.isViaBluetooth()) {
                if (device
                        .getLastStatus()
                        .getAlarmStatusState()
                        .isB_service_mode()) {
                    commandOut = 41;
                } else {
                    commandOut = 40;
                }
            }
        }

        // For any code except 65535 the pad is disabled and stays disabled until a restore call
        // clears commandPending. The listener is told in either case.
        if (commandOut != 65535) {
            disableButtons();
            commandPending = true;
        }
        if (listener != null)
            listener.onCommandPressed(commandOut);
    }

    /**
     * Exceptions are swallowed. If a view field is still null, this stops at that field and leaves
     * the earlier buttons disabled.
     */
    public void disableButtons() {
        try {
            this.centerButton.setEnabled(false);
            this.topLeftButton.setEnabled(false);
            this.topRightButton.setEnabled(false);
            this.bottomLeftButton.setEnabled(false);
            this.bottomRightButton.setEnabled(false);
            this.controlsLayout.setAlpha(0.2f);
        } catch (Exception ignored){
        }
    }

    public void enableButtons() {
        // Returns early while a command is pending, so a plain enable cannot reopen the pad after
        // a send; restoreButtons clears the flag first.
        if (commandPending) return;
        try {
            this.centerButton.setEnabled(true);
            this.topLeftButton.setEnabled(true);
            this.topRightButton.setEnabled(true);
            this.bottomLeftButton.setEnabled(true);
            this.bottomRightButton.setEnabled(true);
            this.controlsLayout.setAlpha(1.0f);
        } catch (Exception ignored) {

        }
    }

    /**
     * Clears the pending flag and re-enables. In the subclass, enableButtons posts to the UI
     * thread, so the enabling may happen after this returns.
     */
    public void restoreButtons() {
        commandPending = false;
        enableButtons();
    }

    /**
     * Same steps as restoreButtons.
     */
    public void restoreButtonsOnResume() {
        commandPending = false;
        enableButtons();
    }

    private enum PressTarget { NONE, CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * Removing first keeps at most one commitPress queued, so a new press restarts the full delay.
     */
    private void scheduleReset() {
        handler.removeCallbacks(resetAction);
        handler.postDelayed(resetAction, DURATION_RELEASE_BUTTON);
    }

    private void cancelReset() {
        handler.removeCallbacks(resetAction);
    }

    // Runs when a button has been held long enough: sends its command and clears the highlight
    private void commitPress() {
        // Runs only for timed presses. With NONE, no case matches, nothing is dispatched, and only
        // the visuals are reset.
        switch (pressTarget) {
            case CENTER:
                dispatchCommand(appState.getSettings().getCenterCommand());
                break;
            case TOP_LEFT:
                dispatchCommand(!secureActive ? 2 : 18);
                break;
            case TOP_RIGHT:
                // Unlike touch-down, Bluetooth is checked on the store's current device. Unlocked
                // sends 1 on any link. When locked, a non-Bluetooth device sends 17 without secure
                // mode and 18 with it, while a Bluetooth device sends nothing.
                if (!locked) {
                    dispatchCommand(1);
                } else if (!secureActive && !(appState.getDeviceStore().getCurrentDevice()).isViaBluetooth()) {
                    dispatchCommand(17);
                } else if (!(appState.getDeviceStore().getCurrentDevice()).isViaBluetooth()) {
                    dispatchCommand(18);
                }
                break;
            case BOTTOM_LEFT:
                // Bottom buttons send their first configured code unresolved; the size check stops
                // an emptied list from throwing.
                if (appState.getSettings().getBottomLeftCommands().size() > 0)
                    dispatchCommand(appState.getSettings().getBottomLeftCommands().get(0));
                break;
            case BOTTOM_RIGHT:
                if (appState.getSettings().getBottomRightCommands().size() > 0)
                    dispatchCommand(appState.getSettings().getBottomRightCommands().get(0));
                break;
        }

        pressTarget = PressTarget.NONE;

        // All four highlights and the center icon are reset, whichever button fired.
        bottomRightHighlight.setBackgroundResource(android.R.color.transparent);
        bottomLeftHighlight.setBackgroundResource(android.R.color.transparent);
        topRightHighlight.setBackgroundResource(android.R.color.transparent);
        topLeftHighlight.setBackgroundResource(android.R.color.transparent);
        centerIcon.setImageResource(idleCenterIcon);
    }
}
