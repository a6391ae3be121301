package ru.melritra.pandora.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.views.NotScrollableListView;
import unnamed.ContactItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile: loaded at sign-in, edited, checked and saved to the server stand-in, a phone picked from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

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

    /** The phone's address book on Robolectric: one person with a phone number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Anna", "+79995550000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void profileLoadsChecksAnEmptyNameSavesAndTakesAPickedPhone() {
        PandoraServer.Account account = server.account(PandoraServer.DEMO_LOGIN);
        account.name_i = "Ivan";
        account.name_f = "Petrov";
        account.contacts = JsonParser.parseString("[{\"id\":1,\"name\":\"+79001112233\",\"value\":\"+79001112233\",\"type\":1,\"enabled\":1,\"is_main\":1},"
                + "{\"id\":2,\"name\":\"+79110000000\",\"value\":\"+79110000000\",\"type\":2,\"enabled\":1,\"is_main\":0}]").getAsJsonArray();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = Start.signedIn(PandoraServer.DEMO_LOGIN, PandoraServer.DEMO_PASSWORD);
        PandoraApplication.getServiceRegistry().getUser().setEmail("ivan@example.org");
        Activity profile = Robolectric.buildActivity(ProfileActivity_.class, ProfileActivity_.intent(main).get()).setup().get();
        EditText firstName = profile.findViewById(R.id.firstNameEdit);
        assertEquals("Ivan", firstName.getText().toString());
        assertEquals("Petrov", ((EditText) profile.findViewById(R.id.lastNameEdit)).getText().toString());
        NotScrollableListView phones = profile.findViewById(R.id.phoneList);
        assertEquals("+79110000000", ((ContactItem) phones.getAdapter().getItem(0)).getValue());

        firstName.setText("");
        // The field the user typed in holds the focus (the screen hides the keyboard from it).
        Shadows.shadowOf(profile).setCurrentFocus(firstName);
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_done);
        Start.until(() -> true);
        assertFalse(profile.isFinishing());
        assertEquals("Ivan", account.name_i);

        phones.getChildAt(0).findViewById(R.id.phone).performClick();
        Intent pick = Start.next(profile);
        Activity contacts = Robolectric.buildActivity(PhoneContactsActivity_.class, pick).setup().get();
        ListView people = contacts.findViewById(R.id.listView);
        Start.until(() -> people.getAdapter().getCount() == 1);
        Shadows.shadowOf(people).performItemClick(0);
        Shadows.shadowOf(profile).receiveResult(pick, Shadows.shadowOf(contacts).getResultCode(), Shadows.shadowOf(contacts).getResultIntent());
        assertEquals("+79995550000", ((ContactItem) phones.getAdapter().getItem(0)).getValue());

        firstName.setText("Pavel");
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_done);
        Start.until(() -> "Pavel".equals(account.name_i));
        assertTrue(account.contacts.toString().contains("+79995550000"));
        assertTrue(account.contacts.toString().contains("+79001112233"));
        assertEquals("ivan@example.org", PandoraApplication.getServiceRegistry().getUser().getEmail());
    }
}
