package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import hosts.PandoraServer;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.ui.MainActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sputnik and insurance application wizards from the services list, sent to the document host. */
@RunWith(RobolectricTestRunner.class)
public class ServiceWizardsTest {

    PandoraServer server;
    File picture;

    @Before
    public void startServer() throws Exception {
        server = Start.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ru");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a document photo in the gallery
        picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), "document.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Activity next(Activity screen) {
        return ServicesJobsTest.open(Start.next(screen));
    }

    /** Taps the view, which opens the gallery (Album), and picks the photo there. */
    void photo(Activity screen, int view) {
        photo(screen, view, picture);
    }

    void photo(Activity screen, int view, File chosen) {
        screen.findViewById(view).performClick();
        assertEquals(AlbumActivity.class.getName(), Start.next(screen).getComponent().getClassName());
        AlbumFile file = new AlbumFile();
        file.setPath(chosen.getPath());
        // Album's thumbnail is not made here: Robolectric's legacy graphics on SDK 35 cannot decode a file into an
        // ImageView (ImageDecoder's file descriptor path gives no decoder), so the preview stays empty
        file.setThumbPath(new File(picture.getParentFile(), "thumbnail.jpg").getPath());
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(file);
        AlbumActivity.sResult.onAction(picked);
    }

    /** Taps the footer's button of the list (scrolled to its end). */
    static void footer(Activity screen, int list, int button) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Start.until(() -> rows.findViewById(button) != null);
        rows.findViewById(button).performClick();
    }

    @Test
    public void sputnikApplicationSendsItsFormAndPhotosAndReturnsToTheServices() {
        Activity intro = ServicesJobsTest.row(1);
        intro.findViewById(R.id.steps).performClick();
        Activity steps = next(intro);
        steps.findViewById(R.id.start).performClick();
        Activity tariffs = next(steps);
        footer(tariffs, R.id.tariffList, R.id.right);
        Activity oferta = next(tariffs);
        oferta.findViewById(R.id.firstBottomButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Activity card = next(oferta);
        // A photo gone from the gallery since it was picked stops each step with an error.
        File gone = new File(picture.getParentFile(), "deleted.jpg");
        photo(card, R.id.photoView, gone);
        card.findViewById(R.id.nextButton).performClick();
        Start.until(() -> ShadowToast.shownToastCount() == 1);
        assertNull(Shadows.shadowOf(card).getNextStartedActivity());
        photo(card, R.id.photoView);
        card.findViewById(R.id.nextButton).performClick();
        Activity sts = next(card);
        photo(sts, R.id.first_photo, gone);
        photo(sts, R.id.second_photo);
        sts.findViewById(R.id.capture).performClick();
        Start.until(() -> ShadowToast.shownToastCount() == 2);
        assertNull(Shadows.shadowOf(sts).getNextStartedActivity());
        photo(sts, R.id.first_photo);
        sts.findViewById(R.id.capture).performClick();
        Activity passport = next(sts);
        photo(passport, R.id.first_photo);
        photo(passport, R.id.second_photo);
        passport.findViewById(R.id.capture).performClick();
        Activity contacts = next(passport);
        type(contacts, R.id.primary_field, "+79001112233");
        type(contacts, R.id.secondary_field, "");
        contacts.findViewById(R.id.refresh).performClick();
        assertNull(Shadows.shadowOf(contacts).getNextStartedActivity());
        ((TextView) contacts.findViewById(R.id.secondary_field)).setText("driver@example.org");
        contacts.findViewById(R.id.refresh).performClick();
        Activity password = next(contacts);
        ((TextView) password.findViewById(R.id.password)).setText("code-word");
        password.findViewById(R.id.capture).performClick();
        Activity note = next(password);
        ((TextView) note.findViewById(R.id.comment)).setText("call after six");
        note.findViewById(R.id.buttonOne).performClick();
        Activity finish = next(note);
        String[] sent = server.documents.get(0);
        assertEquals("/agreement.php", sent[0]);
        for (String part : new String[]{"client_card.jpg", "sts_1.jpg", "sts_2.jpg", "passport_1.jpg", "passport_2.jpg", "code-word", "call after six", "Pandora-СПУТНИК VIP"}) {
            assertTrue(part, sent[1].contains(part));
        }
        finish.findViewById(R.id.done).performClick();
        Intent main = Shadows.shadowOf(finish).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra(MainActivity_.SELECTED_MENU_EXTRA, 0));
    }

    /** Chooses the item of the single-choice dialog on top and taps OK. */
    static void choose(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(item);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The message of the dialog on top. */
    static String message() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Picks a driver's two licence photos and types the driver's age and experience. */
    void driver(Activity screen, String age, String experience) {
        photo(screen, R.id.firstPhotoView);
        photo(screen, R.id.secondPhotoView);
        type(screen, R.id.ageField, age);
        type(screen, R.id.experienceField, experience);
    }

    /** Fills the insurance contact form, agrees to the terms and sends the request. */
    static void submitContacts(Activity contacts) {
        type(contacts, R.id.phone_input, "+79001112233");
        type(contacts, R.id.email_input, "driver@example.org");
        ((CheckBox) contacts.findViewById(R.id.agree_check_box)).setChecked(true);
        contacts.findViewById(R.id.submit).performClick();
    }

    @Test
    public void insuranceRequestChecksMileageAndAgeAndSendsItsFormAndPhotos() {
        Activity intro = ServicesJobsTest.row(7);
        intro.findViewById(R.id.nextButton).performClick();
        Activity steps = next(intro);
        steps.findViewById(R.id.regionLabel).performClick();
        choose(4);
        assertFalse(steps.findViewById(R.id.primaryButton).isEnabled());
        steps.findViewById(R.id.secondaryButton).performClick();
        Activity sts = next(steps);
        photo(sts, R.id.firstPhotoView);
        photo(sts, R.id.secondPhotoView);
        sts.findViewById(R.id.nextButton).performClick();
        Activity pts = next(sts);
        photo(pts, R.id.firstPhotoView);
        photo(pts, R.id.secondPhotoView);
        pts.findViewById(R.id.nextButton).performClick();
        Activity passport = next(pts);
        photo(passport, R.id.firstPhotoView);
        photo(passport, R.id.secondPhotoView);
        passport.findViewById(R.id.nextButton).performClick();
        Activity car = next(passport);
        photo(car, R.id.firstPhotoView);
        photo(car, R.id.secondPhotoView);
        car.findViewById(R.id.frequencyButton).performClick();
        choose(1);
        type(car, R.id.mileage, "600000");
        type(car, R.id.price, "900000");
        car.findViewById(R.id.submitButton).performClick();
        assertEquals("Пробег не может превышать 500 000 км", message());
        type(car, R.id.mileage, "120000");
        car.findViewById(R.id.submitButton).performClick();
        Activity drivers = next(car);
        drivers.findViewById(R.id.optionOne).performClick();
        Activity driver = next(drivers);
        driver(driver, "17", "0");
        driver.findViewById(R.id.nextButton).performClick();
        assertEquals("Возраст не должен быть меньше 18 лет", message());
        type(driver, R.id.ageField, "35");
        type(driver, R.id.experienceField, "10");
        driver.findViewById(R.id.nextButton).performClick();
        Activity contacts = next(driver);
        submitContacts(contacts);
        Start.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && message().startsWith("Ваш запрос"));
        String[] sent = server.documents.get(0);
        assertEquals("/insurance", sent[0]);
        for (String part : new String[]{"sts_1.jpg", "pts_2.jpg", "passport_1.jpg", "client_card.jpg", "kasko.jpg", "driver_1_license_2.jpg", "120000", "900000", "Один раз", "driver@example.org", "Калуга"}) {
            assertTrue(part, sent[1].contains(part));
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent main = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra(MainActivity_.SELECTED_MENU_EXTRA, 0));
    }

    @Test
    public void insuranceForTwoDriversSendsTheSecondAfterGoingBackToTheFirst() {
        Activity intro = ServicesJobsTest.row(7);
        intro.findViewById(R.id.nextButton).performClick();
        Activity steps = next(intro);
        steps.findViewById(R.id.regionLabel).performClick();
        choose(4);
        steps.findViewById(R.id.secondaryButton).performClick();
        Activity screen = next(steps);
        // The STS, PTS and passport screens, then the car's.
        for (int i = 0; i < 4; i++) {
            if (i > 0) screen = next(screen);
            photo(screen, R.id.firstPhotoView);
            photo(screen, R.id.secondPhotoView);
            if (i < 3) screen.findViewById(R.id.nextButton).performClick();
        }
        screen.findViewById(R.id.frequencyButton).performClick();
        choose(1);
        type(screen, R.id.mileage, "120000");
        type(screen, R.id.price, "900000");
        screen.findViewById(R.id.submitButton).performClick();
        Activity drivers = next(screen);
        drivers.findViewById(R.id.optionTwo).performClick();
        Activity first = next(drivers);
        driver(first, "35", "10");
        first.findViewById(R.id.nextButton).performClick();
        next(first);
        // Back on the first driver's screen, Next opens the second driver's again.
        first.findViewById(R.id.nextButton).performClick();
        Activity second = next(first);
        assertEquals("Информация о водителе #2", second.getTitle().toString());
        driver(second, "40", "20");
        second.findViewById(R.id.nextButton).performClick();
        Activity contacts = next(second);
        submitContacts(contacts);
        Start.until(() -> !server.documents.isEmpty());
        assertTrue(server.documents.get(0)[1].contains("driver_2_license_2.jpg"));
    }

    @Test
    public void sputnikQuestionsAskForACallBackWithTheReasonsTicked() {
        Activity intro = ServicesJobsTest.row(1);
        intro.findViewById(R.id.request).performClick();
        Activity form = next(intro);
        type(form, ServicesJobsTest.PHONE, "+79001112233");
        ((CheckBox) form.findViewById(R.id.reasonCheckboxTwo)).setChecked(true);
        form.findViewById(R.id.sendButton).performClick();
        Start.until(() -> !form.findViewById(R.id.sendButton).isEnabled());
        JsonObject call = server.account(PandoraServer.DEMO_LOGIN).callbacks.get(0);
        assertEquals("POST sputnik/backcall", call.get("path").getAsString());
        assertEquals(((CheckBox) form.findViewById(R.id.reasonCheckboxTwo)).getText().toString(), call.get("comment").getAsString());
    }
}
