package ru.melritra.pandora.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The devices list and adding a device, from the main screen's drawer against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    static final long SECOND = 1002;

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        MainScreenJobsTest.stopServices();
        server.stop();
    }

    /** Signs in and opens the devices list as the drawer's item does. */
    Activity devicesList() {
        MainActivity main = (MainActivity) MainScreenJobsTest.mainScreen();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.choose_device));
        Intent intent = Start.next(main);
        return Robolectric.buildActivity(ru.melritra.pandora.ui.device.DevicesActivity_.class, intent).setup().get();
    }

    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void devicesListSwitchesTheMainScreenAndDeletes() {
        server.addCar(PandoraServer.DEMO_LOGIN, SECOND, "Second car");
        JsonObject zone = new JsonObject();
        zone.addProperty("id", 7);
        zone.addProperty("name", "Home");
        server.car(SECOND).settings.add("geozone", zone);
        Activity devices = devicesList();
        ListView list = devices.findViewById(R.id.devicesList);
        Start.until(() -> list.getAdapter().getCount() == 2
                && PandoraApplication.getServiceRegistry().getDeviceStore().getGeoZones().containsKey(7L));
        assertEquals("Home", PandoraApplication.getServiceRegistry().getDeviceStore().getGeoZones().get(7L).getName());
        assertEquals("Second car", row(list, 1));

        Shadows.shadowOf(list).performItemClick(1);
        Intent chosen = Start.next(devices);
        Activity main = Robolectric.buildActivity(MainActivity_.class, chosen).setup().get();
        assertEquals("Second car", ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());

        Activity again = devicesList();
        ListView rows = again.findViewById(R.id.devicesList);
        Start.until(() -> rows.getAdapter().getCount() == 2);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.until(() -> rows.getAdapter().getCount() == 1);
        assertFalse(server.account(PandoraServer.DEMO_LOGIN).devices.contains(SECOND));
        assertEquals("Demo car", row(rows, 0));
    }

    @Test
    public void addDeviceByItsLoginRefusesAWrongPairAndTransfers() {
        PandoraServer.Car car = server.addCar(null, 2001, "Alarm");
        car.login = "alarm1";
        car.password = "secret";
        server.addAccount("old", "oldpass", null);
        server.addCar("old", 3001, "Old car");
        Activity devices = devicesList();
        devices.findViewById(R.id.addDevice).performClick();
        Activity add = Robolectric.buildActivity(ru.melritra.pandora.ui.device.AddDeviceActivity_.class, Start.next(devices)).setup().get();

        fill(add, "alarm1", "wrong", "My car");
        Start.until(() -> MainScreenJobsTest.snackbar().equals("Wrong login or password"));
        assertFalse(server.account(PandoraServer.DEMO_LOGIN).devices.contains(2001L));

        fill(add, "alarm1", "secret", "My car");
        Start.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertTrue(server.account(PandoraServer.DEMO_LOGIN).devices.contains(2001L));
        assertEquals("My car", server.car(2001).device.get("name").getAsString());

        devices.findViewById(R.id.addDevice).performClick();
        Activity transferring = Robolectric.buildActivity(ru.melritra.pandora.ui.device.AddDeviceActivity_.class, Start.next(devices)).setup().get();
        fill(transferring, "old", "oldpass", "Old car");
        Intent offer = Start.next(transferring);
        Activity transfer = Robolectric.buildActivity(ru.melritra.pandora.ui.register.TransferToProPonActivity_.class, offer).setup().get();
        transfer.findViewById(R.id.confirmButton).performClick();
        Shadows.shadowOf(transferring).receiveResult(offer, Shadows.shadowOf(transfer).getResultCode(), Shadows.shadowOf(transfer).getResultIntent());
        Start.until(() -> server.account(PandoraServer.DEMO_LOGIN).devices.contains(3001L));
        assertTrue(server.account("old").devices.isEmpty());
        Start.until(transferring::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(transferring).getResultCode());
    }

    static void fill(Activity add, String login, String password, String name) {
        ((EditText) add.findViewById(R.id.nameInput)).setText(login);
        ((EditText) add.findViewById(R.id.passwordInput)).setText(password);
        ((EditText) add.findViewById(R.id.codeInput)).setText(name);
        add.findViewById(R.id.add).performClick();
    }
}
