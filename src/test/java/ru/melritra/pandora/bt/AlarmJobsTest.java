package ru.melritra.pandora.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nispok.snackbar.SnackbarManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hosts.AlarmStandIn;
import hosts.PandoraServer;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.bt.AddBluetoothDevicesActivity_;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity_;
import ru.melritra.pandora.ui.bt.BluetoothInfoActivity_;
import ru.melritra.pandora.ui.bt.BluetoothSystemInfoActivity_;
import ru.melritra.pandora.ui.settings.HandsFreeSettingsActivity_;
import ru.melritra.pandora.ui.settings.SystemSettingsActivity_;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The alarm's jobs over Bluetooth LE, from the launcher through sign-in, against the alarm and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    PandoraServer server;
    AlarmStandIn alarm;

    @Before
    public void start() {
        server = Start.server();
    }

    @After
    public void stop() {
        server.stop();
    }

    static final long SECOND = 1002;

    private static Device device() {
        return car(PandoraServer.DEMO_DEVICE);
    }

    private static Device car(long id) {
        return PandoraApplication.getServiceRegistry().getDeviceStore().getDevice(id);
    }

    private static BluetoothControlService link() {
        return PandoraApplication.getServiceRegistry().getBtService();
    }

    /** Signs in with the paired alarm in range; the main screen connects to it. */
    private Activity connected() {
        alarm = Start.pairedAlarm(PandoraServer.DEMO_DEVICE);
        Activity main = Start.signedIn(PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        Start.until(() -> device().isViaBluetooth());
        return main;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mainScreenConnectsAndPollsTheStatus() {
        Activity main = connected();
        alarm.engineTemp = 91;
        alarm.lat = 59.9386;
        alarm.lon = 30.3141;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Start.until(() -> device().getLastStatus() != null && device().getLastStatus().getEngine_temp() == 91);
        assertEquals(1.0f, main.findViewById(R.id.rightIcon).getAlpha(), 0);
        assertEquals("DX90BT", server.firmwareChecks.get(0));
        TextView position = main.findViewById(R.id.fragment_container).findViewById(R.id.titleText);
        Start.until(() -> "59.9386 N, 30.3141 E".equals(position.getText().toString()));
    }

    @Test
    public void commandGoesOverBluetoothAndARefusalShowsItsError() {
        Activity main = connected();
        Intent started = shadowOf(main).getNextStartedService();
        Robolectric.buildService(DeviceService.class, started).create();
        alarm.refusals.put(4, 2);
        DeviceService commands = PandoraApplication.getServiceRegistry().getCommandService();
        commands.sendCommand(device(), 1);
        Start.until(() -> alarm.commands.contains(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Start.until(() -> device().getLastStatus() != null && device().getLastStatus().getAlarmStatusState().isB_locked());
        commands.sendCommand(device(), 4);
        Start.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.command_result), refused.getTitleView().getText().toString());
        assertEquals(Arrays.asList(1, 4), alarm.commands);
        assertTrue(server.car(PandoraServer.DEMO_DEVICE).commands.isEmpty());
    }

    @Test
    public void afterSwitchingCarsACommandGoesToTheCarsOwnAlarm() {
        server.addCar(PandoraServer.DEMO_LOGIN, SECOND, "Second car");
        AlarmStandIn secondAlarm = new AlarmStandIn("00:11:22:33:44:77", SECOND);
        DeviceBluetoothContext context = new DeviceBluetoothContext(secondAlarm.device, null);
        context.setDev_id(SECOND);
        PandoraApplication.getServiceRegistry().getDeviceStore().addBluetoothDevice(context);
        Activity main = connected();
        Intent started = shadowOf(main).getNextStartedService();
        Robolectric.buildService(DeviceService.class, started).create();
        open(MainActivity_.class, MainActivity_.newIntentBuilder(main).get().putExtra(MainActivity_.DEVICE_ID_EXTRA, SECOND));
        Start.until(() -> car(SECOND).isViaBluetooth());
        open(MainActivity_.class, MainActivity_.newIntentBuilder(main).get().putExtra(MainActivity_.DEVICE_ID_EXTRA, PandoraServer.DEMO_DEVICE));
        Start.until(() -> device().isViaBluetooth() && !car(SECOND).isViaBluetooth());
        PandoraApplication.getServiceRegistry().getCommandService().sendCommand(device(), 1);
        Start.until(() -> alarm.commands.size() + secondAlarm.commands.size() > 0);
        assertEquals(Arrays.asList(1), alarm.commands);
        assertTrue(secondAlarm.commands.isEmpty());
    }

    @Test
    public void historyComesPageByPage() {
        Activity main = connected();
        for (int i = 1; i <= 6; i++) alarm.history.add(new int[]{i, 1, 600_000_000 - i * 60});
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        ((ru.melritra.pandora.ui.MainActivity) main).onNavigationItemSelected(drawer.getMenu().findItem(R.id.phone_detection));
        StickyListHeadersListView feed = main.findViewById(R.id.lenta);
        Start.until(() -> feed.getAdapter() != null && feed.getAdapter().getCount() >= 4);
        feed.setSelection(3);
        Start.until(() -> feed.getAdapter().getCount() == 6);
    }

    @Test
    public void settingsAreReadAndAnEditorsSaveIsWrittenToTheAlarm() {
        connected();
        alarm.settings[814] = 1;
        SystemSettingsActivity_ system = open(SystemSettingsActivity_.class, SystemSettingsActivity_.intent(PandoraApplication.getContext()).get());
        Start.until(() -> device().getSettingsTable() != null && device().getSettingsTable().isComplete());
        ListView menu = system.findViewById(R.id.settings_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            unnamed.MenuItem item = (unnamed.MenuItem) menu.getAdapter().getItem(i);
            if (item != null && HandsFreeSettingsActivity_.class.getName().equals(item.getIntent().getComponent().getClassName())) menu.performItemClick(null, i, i);
        }
        HandsFreeSettingsActivity_ handsFree = open(HandsFreeSettingsActivity_.class, Start.next(system));
        assertEquals(1, ((SeekBar) handsFree.findViewById(R.id.token_rssi_bar)).getProgress());
        String held = server.car(PandoraServer.DEMO_DEVICE).settings.toString();
        ((CompoundButton) handsFree.findViewById(R.id.enable_secure_switch)).setChecked(true);
        shadowOf(handsFree).clickMenuItem(R.id.core_action_save);
        Start.until(() -> snackbar(handsFree.getString(R.string.core_settings_saved)));
        assertEquals(1, alarm.settings[816]);
        assertEquals(1, alarm.settings[814]);
        assertEquals(held, server.car(PandoraServer.DEMO_DEVICE).settings.toString());
        alarm.refuseSettings = true;
        ((CompoundButton) handsFree.findViewById(R.id.enable_secure_switch)).setChecked(false);
        shadowOf(handsFree).clickMenuItem(R.id.core_action_save);
        Start.until(() -> snackbar(handsFree.getString(R.string.core_settings_not_saved)));
        assertEquals(1, alarm.settings[816]);
    }

    private static boolean snackbar(String text) {
        return SnackbarManager.getCurrentSnackbar() != null && text.equals(SnackbarManager.getCurrentSnackbar().getText().toString());
    }

    @Test
    public void addAndPairAnAlarm() {
        alarm = new AlarmStandIn("00:11:22:33:44:66", PandoraServer.DEMO_DEVICE);
        Start.bluetoothService();
        Start.signedIn(PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        AddBluetoothDevicesActivity_ add = open(AddBluetoothDevicesActivity_.class,
                AddBluetoothDevicesActivity_.createBuilder(PandoraApplication.getContext()).get());
        Start.until(() -> true);
        alarm.advertise();
        ListView list = add.findViewById(R.id.device_list);
        Start.until(() -> list.getAdapter().getCount() == 1);
        // The phone's pairing removed in the system settings (the alarm still advertises its bond), then made again.
        shadowOf(alarm.device).setBondState(android.bluetooth.BluetoothDevice.BOND_NONE);
        list.performItemClick(null, 0, 0);
        Start.until(() -> snackbar(add.getString(R.string.no_bonding)));
        shadowOf(alarm.device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        list.performItemClick(null, 0, 0);
        Start.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.getCustomView().findViewById(R.id.name_input)).setText("My car");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(BluetoothControlSettingsActivity_.class.getName(), Start.next(add).getComponent().getClassName());
        assertEquals("My car", PandoraApplication.getServiceRegistry().getDeviceStore().getDeviceName(alarm.getAddress()));
        assertEquals(alarm.getAddress(), device().getBluetoothAddress());
    }

    @Test
    public void infoScreenFromTheStatusIconShowsTheZones() {
        Activity main = connected();
        alarm.bind(0, "BT-760", "M1", 1, 2, 3, 4, 5, 6);
        main.findViewById(R.id.rightIcon).performClick();
        Intent intent = Start.next(main);
        assertEquals(BluetoothInfoActivity_.class.getName(), intent.getComponent().getClassName());
        // Not made visible: its zone view's pictures are numeric theme attributes, not resolved yet.
        BluetoothInfoActivity_ info = Robolectric.buildActivity(BluetoothInfoActivity_.class, intent).create().start().postCreate(null).resume().get();
        PulsatorLayout pulsator = info.findViewById(R.id.pulsator);
        Start.until(() -> !pulsator.isStarted());
        info.onMarkerClick(0, new byte[]{1, 2, 3, 4, 5, 6});
        Start.until(() -> SnackbarManager.getCurrentSnackbar() != null);
        assertEquals("BT-760 M1: -60 dBm, 2900 mV", SnackbarManager.getCurrentSnackbar().getText().toString());
    }

    @Test
    public void equipmentTelemetryListsTheDevicesAndFlashesAMarker() {
        connected();
        alarm.bind(0, "BT-760", "M1", 1, 2, 3, 4, 5, 6);
        alarm.bind(1, "BTR-101", "R1", 7, 8, 9, 10, 11, 12);
        alarm.bind(5, "D800", "K1", 13, 14, 15, 16, 17, 18);
        alarm.bind(8, "DMS-100", "S1", 19, 20, 21, 22, 23, 24).temperature = 18;
        BluetoothSystemInfoActivity_ equipment = open(BluetoothSystemInfoActivity_.class,
                BluetoothSystemInfoActivity_.intentBuilder(PandoraApplication.getContext()).get());
        StickyListHeadersListView list = equipment.findViewById(R.id.info);
        Start.until(() -> list.getAdapter().getCount() == 4);
        list.getWrappedList().performItemClick(null, 0, 0);
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        details.getActionButton(DialogAction.NEUTRAL).performClick();
        Start.until(() -> !alarm.flashed.isEmpty());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, alarm.flashed.get(0));
    }

    @Test
    public void controlSettingsKeepTheDefaultAlarmAndBackgroundModeAndUpdateTheFirmware() {
        connected();
        byte[] file = new byte[1000];
        System.arraycopy("2.6".getBytes(), 0, file, 0, 3);
        server.putFirmware("DX90BT", file);
        BluetoothControlSettingsActivity_ settings = open(BluetoothControlSettingsActivity_.class,
                BluetoothControlSettingsActivity_.intent(PandoraApplication.getContext()).get());
        TextView firmware = settings.findViewById(R.id.bt_firmware_text);
        Start.until(() -> settings.getString(R.string.bt_firmware_state, "2.4", "2.6").equals(firmware.getText().toString()));
        ListView paired = settings.findViewById(R.id.bt_paired_list);
        assertEquals(1, paired.getAdapter().getCount());
        paired.performItemClick(null, 0, 0);
        assertEquals(alarm.getAddress(), PandoraApplication.getServiceRegistry().getBluetoothSettings().getDefaultDeviceAddress());
        settings.findViewById(R.id.bt_background_switch).performClick();
        assertTrue(PandoraApplication.getServiceRegistry().getBluetoothSettings().isBackground());
        Intent started;
        do started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!BluetoothControlService.class.getName().equals(started.getComponent().getClassName()));
        settings.findViewById(R.id.bt_update_button).performClick();
        Start.until(() -> settings.getString(R.string.bt_firmware_state, "2.6", "2.6").equals(firmware.getText().toString()));
        assertEquals(8, alarm.fragments);
        assertFalse(settings.findViewById(R.id.bt_update_button).isEnabled());
        rowMenu(paired, 0);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.getCustomView().findViewById(R.id.text)).setText("Garage");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garage", ((TextView) paired.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Garage", PandoraApplication.getServiceRegistry().getDeviceStore().getDeviceName(alarm.getAddress()));
        rowMenu(paired, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, paired.getAdapter().getCount());
        assertTrue(PandoraApplication.getServiceRegistry().getDeviceStore().getBluetoothContexts().isEmpty());
        assertEquals(android.bluetooth.BluetoothDevice.BOND_NONE,
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(alarm.getAddress()).getBondState());
    }

    /** Picks an item of the paired row's pop-up menu (0 rename, 1 unpair). */
    private static void rowMenu(ListView paired, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        paired.getChildAt(0).findViewById(R.id.menu_button).performClick();
        ListView menu = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(item), item, item);
    }
}
