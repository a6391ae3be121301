package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import hosts.PandoraServer;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.Start;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.WebActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavSmartActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The paid services from the launcher: sign-in, the drawer's services item, a row of its list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    static final String LOGIN = PandoraServer.DEMO_LOGIN;

    /** RequestCallActivity_'s phone field. */
    static final int PHONE = 2131296562;

    PandoraServer server;

    @Before
    public void startServer() {
        server = Start.server();
        // the services item shows in the local region only (PhoneUtils.isRussianCountry)
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ru");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in, opens the drawer's services item and taps the row; the screen it opens. */
    static Activity row(int position) {
        Intent signedIn = Start.signIn(Start.launcher(), LOGIN, PandoraServer.DEMO_PASSWORD);
        // the services item (index 3) as the first screen, as the wizards' finish opens it
        Activity main = Robolectric.buildActivity(MainActivity_.class, signedIn.putExtra(MainActivity_.SELECTED_MENU_EXTRA, 3)).setup().get();
        ListView list = main.findViewById(R.id.servicesList);
        Start.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        return open(Start.next(main));
    }

    static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks an item of the list dialog on top. */
    static void pick(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), item, dialog.getItems().get(item), false);
        Start.until(() -> true);
    }

    /** The text of the snackbar the screen shows, or null. */
    static String snackbar(Activity activity) {
        Snackbar shown = SnackbarManager.getCurrentSnackbar();
        return shown == null || shown.getContext() != activity ? null : shown.getText().toString();
    }

    /** Offers a bundle with its periods at 100, 200, 300 ... */
    JsonObject offer(String id, String... periods) {
        JsonObject bundle = server.offerBundle(LOGIN, id, id);
        for (int i = 0; i < periods.length; i++) server.offerPeriod(LOGIN, id, periods[i], 100 * (i + 1));
        return bundle;
    }

    static String dayShown(Calendar day) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(day.getTime());
    }

    /** Sets the date picker on top to the day and taps OK. */
    static void pickDate(Calendar day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.until(() -> true);
    }

    @Test
    public void topUpOpensTheServersPaymentPageForTheAmount() {
        Activity balance = row(0);
        EditText amount = balance.findViewById(R.id.amountEdit);
        amount.setText("0");
        balance.findViewById(R.id.pay).performClick();
        amount.setText("500");
        balance.findViewById(R.id.pay).performClick();
        Intent page = Start.next(balance);
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity_.URI_EXTRA).endsWith("login=demo&amount=500"));
        assertEquals(1, server.bills.size());
    }

    @Test
    public void unpaidAccountKeepsVipInactiveAndItsPurchaseRefused() {
        offer("vip", "3month", "6month", "year");
        Activity vip = row(3);
        assertTrue(shown(vip, R.id.purchaseLayout));
        assertEquals("ВЫГОДА: 0 " + vip.getString(R.string.rub), text(vip, R.id.halfYearSavingText));
        vip.findViewById(R.id.refresh).performClick();
        Start.until(() -> snackbar(vip) != null);
        assertEquals("Not enough money on the balance", snackbar(vip));
        assertEquals(0, server.account(LOGIN).bundles.get("vip").get("active").getAsInt());
        assertTrue(shown(vip, R.id.purchaseLayout));
        assertTrue(vip.findViewById(R.id.requestButton).isEnabled());
    }

    @Test
    public void paidAccountShowsVipActiveWithDaysAndSms() {
        offer("vip", "3month", "6month", "year").addProperty("sms_left", 7);
        server.markPaid(LOGIN, 12);
        Activity vip = row(3);
        assertTrue(shown(vip, R.id.activeLayout));
        assertEquals("12 " + vip.getString(R.string.day), text(vip, R.id.daysLeftText));
        assertEquals("7", text(vip, R.id.smsLeftText));
        vip.findViewById(R.id.callOptions).performClick();
        pick(1);
        assertEquals("tel:+70000000002", Start.next(vip).getData().toString());
        vip.findViewById(R.id.stateInfo).performClick();
        Intent info = Shadows.shadowOf(vip).getNextStartedActivity();
        assertEquals("file:///android_asset/services/vip-state-info.html", info.getStringExtra(WebActivity_.URI_EXTRA));
    }

    @Test
    public void roamingChecksItsDatesAndBuysTheRangePicked() {
        offer("roaming", "day");
        Activity roaming = row(4);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 5);
        roaming.findViewById(R.id.start_date).performClick();
        pickDate(Calendar.getInstance());
        assertTrue(text(roaming, R.id.price_text).contains(" 300 "));
        roaming.findViewById(R.id.start_date).performClick();
        pickDate(start);
        assertEquals(dayShown(start), text(roaming, R.id.start_date));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(dayShown(end), text(roaming, R.id.end_date));
        end.add(Calendar.DAY_OF_MONTH, -1);
        roaming.findViewById(R.id.end_date).performClick();
        pickDate(end);
        end.add(Calendar.DAY_OF_MONTH, 3);
        roaming.findViewById(R.id.end_date).performClick();
        pickDate(end);
        assertEquals(dayShown(end), text(roaming, R.id.end_date));
        assertTrue(text(roaming, R.id.price_text).contains(" 500 "));
        server.markPaid(LOGIN, 0);
        roaming.findViewById(R.id.add).performClick();
        Start.until(() -> !roaming.findViewById(R.id.add).isEnabled());
        JsonObject bought = server.account(LOGIN).bundles.get("roaming");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), bought.get("from").getAsString());
        assertEquals(5, bought.get("days_left").getAsInt());
    }

    @Test
    public void managerCallsTheManagerAndRequestsACallBack() {
        JsonObject manager = new JsonObject();
        manager.addProperty("name", "Anna");
        manager.addProperty("phone", "+79990001122");
        offer("pers-man", "month").add("manager", manager);
        server.markPaid(LOGIN, 30);
        Activity screen = row(5);
        assertEquals("Anna", text(screen, R.id.firstNameField));
        assertEquals("30 " + screen.getString(R.string.day), text(screen, R.id.daysLeftText));
        screen.findViewById(R.id.managerCallButton).performClick();
        assertEquals("tel:+79990001122", Start.next(screen).getData().toString());
        screen.findViewById(R.id.requestCallButton).performClick();
        Intent request = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(server.account(LOGIN).bundles.get("pers-man").get("active_id").getAsInt(),
                request.getIntExtra(RequestCallActivity_.BUNDLE_ID_EXTRA, -1));
    }

    @Test
    public void assistanceShowsItsPriceInfoPageAndSupportCall() {
        offer("assistance", "year");
        Activity screen = row(6);
        assertTrue(shown(screen, R.id.inactiveLayout));
        assertTrue(text(screen, R.id.priceText).contains("100 " + screen.getString(R.string.rub)));
        screen.findViewById(R.id.helpButton).performClick();
        assertEquals("file:///android_asset/services/assistance-info.html",
                Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra(WebActivity_.URI_EXTRA));
        screen.findViewById(R.id.assistanceCallButton).performClick();
        assertEquals("tel:" + screen.getString(R.string.support_phone_number), Start.next(screen).getData().toString());
    }

    @Test
    public void requestCallSendsThePrefilledFormAndShowsTheRefusalOfAnEmptyPhone() {
        Contact phone = new Contact();
        phone.setType(1);
        phone.setValue("+79001112233");
        PandoraApplication.getServiceRegistry().getHelper().addContact(phone);
        Start.signIn(Start.launcher(), LOGIN, PandoraServer.DEMO_PASSWORD);
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), RequestCallActivity_.class)
                .putExtra(RequestCallActivity_.BUNDLE_ID_EXTRA, 77).putExtra(RequestCallActivity_.COMMENT_EXTRA, "VIP"));
        ((EditText) form.findViewById(R.id.extraInput)).setText("after 18:00");
        assertEquals("+79001112233", text(form, PHONE));
        ((EditText) form.findViewById(PHONE)).setText("");
        form.findViewById(R.id.sendButton).performClick();
        Start.until(() -> snackbar(form) != null);
        assertEquals("Phone is required", snackbar(form));
        ((EditText) form.findViewById(PHONE)).setText("+79001112233");
        form.findViewById(R.id.sendButton).performClick();
        Start.until(() -> !form.findViewById(R.id.sendButton).isEnabled());
        JsonObject call = server.account(LOGIN).callbacks.get(0);
        assertEquals("POST paid_bundles/backcall", call.get("path").getAsString());
        assertEquals("77", call.get("bundle_id").getAsString());
        assertEquals("VIP", call.get("comment").getAsString());
        assertEquals("after 18:00", call.get("schedule").getAsString());
    }

    @Test
    public void nav08TariffsOfferTheNavPeriodsAndTheServerRefusesTheUnpaid() {
        offer("nav", "month", "year");
        Activity tariffs = row(2);
        assertEquals(Nav08CompareTariffActivity_.class, tariffs.getClass());
        RecyclerView list = tariffs.findViewById(R.id.tariffList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Start.until(() -> list.findViewById(R.id.left) != null);
        list.findViewById(R.id.left).performClick();
        MaterialDialog periods = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("200 " + tariffs.getString(R.string.rub), periods.getItems().get(1).toString().split(" / ")[0]);
        periods.setSelectedIndex(1);
        periods.getActionButton(DialogAction.POSITIVE).performClick();
        Start.until(() -> "Not enough money on the balance".equals(snackbar(tariffs)));
        assertEquals(0, server.account(LOGIN).bundles.get("nav").get("active").getAsInt());
    }

    @Test
    public void activeNavBundleOpensItsStatusWithDaysAndTheCallBackOption() {
        offer("nav-smart", "month");
        offer("nav", "month").addProperty("sms_left", 3);
        server.markPaid(LOGIN, 20);
        Activity nav = row(2);
        assertEquals(PandoraNavActivity_.class, nav.getClass());
        assertEquals("20 " + nav.getString(R.string.day), text(nav, R.id.daysLeftText));
        assertEquals("3", text(nav, R.id.smsLeftView));
        nav.findViewById(R.id.navActionButton).performClick();
        pick(1);
        Intent request = Shadows.shadowOf(nav).getNextStartedActivity();
        assertEquals(RequestCallActivity_.class.getName(), request.getComponent().getClassName());
        assertEquals(server.account(LOGIN).bundles.get("nav").get("active_id").getAsInt(), request.getIntExtra(RequestCallActivity_.BUNDLE_ID_EXTRA, -1));
    }

    @Test
    public void activeNavSmartBundleAloneOpensItsStatusAndSupportCall() {
        offer("nav", "month");
        offer("nav-smart", "month");
        server.markPaid(LOGIN, 9);
        server.account(LOGIN).bundles.get("nav").addProperty("active", 0);
        Activity smart = row(2);
        assertEquals(PandoraNavSmartActivity_.class, smart.getClass());
        assertEquals("nav-smart", text(smart, R.id.nameView));
        assertEquals("9 " + smart.getString(R.string.day), text(smart, R.id.daysLeftText));
        smart.findViewById(R.id.navSmartCallButton).performClick();
        assertEquals("tel:" + smart.getString(R.string.support_phone_number), Start.next(smart).getData().toString());
    }
}
