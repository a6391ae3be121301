package ru.melritra.pandora.ui;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The account jobs from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInOpensMainScreenWithTokenProfileAndDevices() {
        server.account(PandoraServer.DEMO_LOGIN).name_i = "Ivan";
        Intent main = Start.signIn(Start.launcher(), PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(PandoraServer.DEMO_DEVICE, main.getLongExtra(MainActivity_.DEVICE_ID_EXTRA, -1));
        assertFalse(PandoraApplication.getServiceRegistry().getTracker().getToken().isEmpty());
        assertEquals("Ivan", PandoraApplication.getServiceRegistry().getHelper().getName());
    }
}
