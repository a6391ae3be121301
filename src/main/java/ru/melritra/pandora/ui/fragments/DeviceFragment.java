/*
 * Base for screens bound to the store's current device: it loads that device on create, reloads it
 * on each resume and finishes the activity when the store has none. Subclasses bind the status
 * panel, icon, menu and buttons. Once they are bound, the two buttons switch the device's stored
 * connection type and bind or unbind the activity's Bluetooth service, and the icon shows the
 * result. On resume a cached last status is posted on the event bus, then either onDeviceChanged
 * or onDeviceUpdated runs; both lead to updateDeviceViews, which subclasses can extend.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;

import unnamed.ConnectionType;
import unnamed.DataSource;
import unnamed.DrawableUtils;
import unnamed.EventBusHolder;
import unnamed.ScreenLock;
import com.jakewharton.rxbinding.view.RxView;

public class DeviceFragment extends BaseFragment {
    /**
     * Read from the store in onCreate and again in each onResume. When the store returns null,
     * onResume stops before any use of it.
     */
    protected Device device;
    FloatingActionMenu actionMenu;
    FloatingActionButton callFab;
    ImageView iconImage;
    FloatingActionButton lockFab;
    ConstraintLayout statusPanel;
    protected ScreenLock screenLock = new ScreenLock(this);

    private void onIconClicked(Void event) {
        this.actionMenu.toggle(true);
    }

    /**
     * The lock button selects network mode and the call button selects automatic mode.
     */
    private void onLockClicked(Void event) {
        switchToNetwork();
    }

    private void onCallClicked(Void event) {
        switchToAuto();
    }

    /**
     * Stores AUTO for this device's id, binds the activity's Bluetooth service, closes the menu
     * with animation and redraws the icon. The host activity must be a BaseActivity or the cast
     * throws.
     */
    protected void switchToAuto() {
        appComponent.getStore().setConnectionType(Long.valueOf(this.device.getId()), ConnectionType.AUTO);
        ((BaseActivity) getActivity()).bindBluetoothService();
        this.actionMenu.close(true);
        updateStatusIcon();
    }

    protected void switchToNetwork() {
        appComponent.getStore().setConnectionType(Long.valueOf(this.device.getId()), ConnectionType.NETWORK);
        ((BaseActivity) getActivity()).unbindBluetoothService();
        this.actionMenu.close(true);
        updateStatusIcon();
    }

    protected void updateStatusIcon() {
        // Does nothing until a subclass has bound both views, or after they have been cleared.
        if (this.statusPanel != null && this.iconImage != null) {
            // The panel is hidden when there is no mode to choose: the device has no Bluetooth
            // control, or Bluetooth is its only control.
            if (!this.device.hasBluetoothControl() || this.device.isOnlyBluetoothControl()) {
                this.statusPanel.setVisibility(View.GONE);
                return;
            }
            this.statusPanel.setVisibility(View.VISIBLE);
            // Network mode shows the open-lock icon. Any other stored type shows the call icon
            // while Bluetooth is connected and the incoming-call icon otherwise.
            if (appComponent.getStore().getConnectionType(Long.valueOf(this.device.getId())) == ConnectionType.NETWORK) {
                this.iconImage.setImageResource(DrawableUtils.getAttrResourceId(R.attr.ic_action_lock_open, getContext()));
            } else {
                this.iconImage.setImageResource(DrawableUtils.getAttrResourceId(this.device.isBluetoothConnected() ? R.attr.ic_action_call : R.attr.ic_action_phone_incoming, getContext()));
            }
        }
    }

    /** Called when the current device is another one than before. */
    public void onDeviceChanged() {
        updateDeviceViews();
    }

    /** Called when the current device is shown again, its data possibly changed. */
    public void onDeviceUpdated() {
        updateDeviceViews();
    }

    /** Shows the current device's state in the views. */
    protected void updateDeviceViews() {
        updateStatusIcon();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.device = appComponent.getStore().getCurrentDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept to tell a switch of device from a return to the same one. On the first resume it is
        // the device loaded in onCreate.
        Device previous = this.device;
        this.device = appComponent.getStore().getCurrentDevice();
        if (this.device == null) {
            getActivity().finish();
            return;
        }
        if (this.device.existLastStatus()) {
            // Replays the cached status on the bus, tagged as coming from cache, so subscribers
            // can draw it before fresh data arrives.
            EventBusHolder.getInstance().post(new LastStatusUpdated(Long.valueOf(this.device.getId()), null, this.device.getLastStatus(), DataSource.CACHE));
        }
        // Each view is wired only if a subclass bound it; these subscriptions are made on every
        // resume.
        if (this.callFab != null) {
            RxView.clicks(callFab).subscribe(v -> onCallClicked(v));
        }
        if (this.lockFab != null) {
            RxView.clicks(this.lockFab).subscribe(v -> onLockClicked(v));
        }
        if (this.iconImage != null) {
            RxView.clicks(this.iconImage).subscribe(v -> onIconClicked(v));
        }
        updateStatusIcon();
        // Compares ids, not objects. A previous id of 5 and a current id of 7 calls
        // onDeviceChanged; the same id 5 reloaded as a new object calls onDeviceUpdated, as does a
        // null previous device.
        if (previous != null && previous.getId() != this.device.getId()) {
            onDeviceChanged();
        } else {
            onDeviceUpdated();
        }
    }
}
