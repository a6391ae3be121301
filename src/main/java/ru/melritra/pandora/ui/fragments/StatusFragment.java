/*
 * Concrete status screen built on DeviceStatusFragment that binds its views by id once the layout
 * exists and forwards bus events and UI updates to the parent. During onCreate a private notifier
 * is installed so that setupBus registers this fragment on it. After onViewCreated, that notifier
 * calls onViewChanged, which looks up every view, attaches click handlers and calls
 * setupFragments. Several overrides post the parent's work to the main thread, and onDestroyView
 * drops every view reference so later calls see null. Instances come from the nested builder
 * returned by alertUser.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.hookedonplay.decoviewlib.DecoView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;

import unnamed.BoundDeviceControlPanel;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StatusFragment extends DeviceStatusFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * Notifier installed only during this instance's onCreate; it later delivers onViewChanged to
     * this fragment.
     */
    private final OnViewChangedNotifier busHelper = new OnViewChangedNotifier();

    private void setupBus(Bundle bundle) {
        // Registers on whichever notifier is current, which is why onCreate calls this only while
        // busHelper is installed.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Created before super.onCreate runs, so the panel already exists during the parent's
        // creation.
        statusPanel2 = BoundDeviceControlPanel.create(getActivity());
    }

    /**
     * Returns a fresh builder; the arguments set on it are handed to the fragment by build.
     */
    public static FragmentBuilder alertUser() {
        return new FragmentBuilder();
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(final BleDisconnected event) {
        // The bus calls handlers on the thread that posts the event, so the parent's handling is
        // posted to the main thread with an empty task id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.OnBleDisconnected(event);
            }
        }, 0L);
    }

    @Override
    @Subscribe
    public void OnBleReady(final BleReady event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.OnBleReady(event);
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged yields null in those windows.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field stays null when the layout lacks that id, so any code that uses a field must
        // check for null.
        iconImage = (ImageView) finder.internalFindViewById(R.id.iconImage);
        statusPanel = (ConstraintLayout) finder.internalFindViewById(R.id.statusPanel);
        actionMenu = (FloatingActionMenu) finder.internalFindViewById(R.id.actionMenu);
        callFab = (FloatingActionButton) finder.internalFindViewById(R.id.callFab);
        lockFab = (FloatingActionButton) finder.internalFindViewById(R.id.lockFab);
        addressText = (TextView) finder.internalFindViewById(R.id.titleText);
        eventText = (TextView) finder.internalFindViewById(R.id.subtitleText);
        timeText = (TextView) finder.internalFindViewById(R.id.timeText);
        stateIcon = (ImageView) finder.internalFindViewById(R.id.leftIcon);
        bluetoothIcon = (ImageView) finder.internalFindViewById(R.id.rightIcon);
        commandIcon = (ImageView) finder.internalFindViewById(R.id.topIcon);
        contentFrame = (FrameLayout) finder.internalFindViewById(R.id.frameContainer);
        balanceLayout = (LinearLayout) finder.internalFindViewById(R.id.linearContainer);
        progressLayout = (ConstraintLayout) finder.internalFindViewById(R.id.leftPanel);
        idleLayout = (ConstraintLayout) finder.internalFindViewById(R.id.rightPanel);
        commandStatusText = (TextView) finder.internalFindViewById(R.id.statusText);
        commandButton = (ImageButton) finder.internalFindViewById(R.id.backButton);
        balanceText = (TextView) finder.internalFindViewById(R.id.infoText);
        countdownText = (TextView) finder.internalFindViewById(R.id.hintText);
        progressView = (DecoView) finder.internalFindViewById(R.id.decoView);
        pulsator = (PulsatorLayout) finder.internalFindViewById(R.id.pulsatorLayout);
        // Click handlers are attached only to icons present in the layout: the left icon opens
        // details and the right icon opens Bluetooth info.
        if (stateIcon != null) {
            stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails();
                }
            });
        }
        if (bluetoothIcon != null) {
            bluetoothIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBluetoothInfo();
                }
            });
        }
        // Called last, after every view field has been assigned.
        setupFragments();
    }

    @Override
    public void showCommandSending(final int type) {
        // Runs the parent's update on the main thread, so callers on a background thread can use
        // it; the three methods after it work the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.showCommandSending(type);
            }
        }, 0L);
    }

    @Override
    public void resetCommandProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.resetCommandProgress();
            }
        }, 0L);
    }

    @Override
    public void showCountdown(final int seconds) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.showCountdown(seconds);
            }
        }, 0L);
    }

    @Override
    public void resetToIdle() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StatusFragment.super.resetToIdle();
            }
        }, 0L);
    }

    @Override
    @Subscribe
    public void onCommandFailed(CommandFailed event) {
        super.onCommandFailed(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Route view callbacks to this fragment's binder while it is being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(busHelper);
        setupBus(bundle);
        super.onCreate(bundle);
        // Restores the notifier that was current before, so fragments created later do not
        // register on this one's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Prefers a view from the parent and inflates fragment_status only when the parent returns
        // null. The result is kept for internalFindViewById.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_status, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the fragment holds no references into a destroyed layout. The
        // null checks in DeviceFragment then skip updates until the next onViewChanged.
        rootView = null;
        iconImage = null;
        statusPanel = null;
        actionMenu = null;
        callFab = null;
        lockFab = null;
        addressText = null;
        eventText = null;
        timeText = null;
        stateIcon = null;
        bluetoothIcon = null;
        commandIcon = null;
        contentFrame = null;
        balanceLayout = null;
        progressLayout = null;
        idleLayout = null;
        commandStatusText = null;
        commandButton = null;
        balanceText = null;
        countdownText = null;
        progressView = null;
        pulsator = null;
    }

    @Override
    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        super.onDeviceModeChanged(event);
    }

    @Override
    @Subscribe
    public void onLastEventUpdated(LastEventUpdated event) {
        super.onLastEventUpdated(event);
    }

    @Override
    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        super.onLastStatusUpdated(event);
    }

    @Override
    @Subscribe
    public void onUcrUpdated(UcrUpdated event) {
        super.onUcrUpdated(event);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged on the listeners registered in onCreate, now that rootView is set.
        busHelper.notifyViewChanged((HasViews) this);
    }

    public static class FragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, DeviceStatusFragment> {
        /**
         * Declared to return DeviceStatusFragment, but always creates a StatusFragment carrying
         * the builder's arguments.
         */
        public DeviceStatusFragment build() {
            StatusFragment fragment = new StatusFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
