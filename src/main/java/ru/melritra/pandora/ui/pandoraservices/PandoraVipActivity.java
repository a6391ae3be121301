/*
 * Shows the user's VIP paid bundle. While the bundle is active it shows the status, days left and
 * SMS left; otherwise it shows the 3-month, 6-month and year prices and what the longer periods
 * save. The bundle is read from the session in onCreate, and every redraw goes through
 * setupToolbar. A buy action sends the chosen period id and the device id to the purchase
 * interactor, reloads bundle info for the device, then redraws and shows a success snackbar. Two
 * dialogs offer phone calls behind a CALL_PHONE permission request, or open the call request form.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.WebActivity_;

import io.reactivex.schedulers.Schedulers;

import unnamed.BuyBundleInteractor;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.PaidBundlesInteractor;

public class PandoraVipActivity extends BaseActivity {

    /**
     * Reloads bundle info for a device id after a purchase; onDestroy cancels it.
     */
    PaidBundlesInteractor bundleInfoInteractor;

    /**
     * Sends a purchase for one period id and device id; onDestroy cancels it.
     */
    BuyBundleInteractor buyBundleInteractor;

    /**
     * Price block, shown only while the bundle is inactive; activeLayout is always shown in the
     * opposite case.
     */
    ConstraintLayout purchaseLayout;

    LinearLayout activeLayout;

    /**
     * Disabled and faded after every purchase reload finishes.
     */
    LinearLayout requestButton;

    TextView daysLeftText;

    TextView smsLeftText;

    TextView daysLeftLabel;

    TextView stateIndicator;

    TextView statusText;

    TextView quarterPriceText;

    TextView halfYearPriceText;

    TextView yearPriceText;

    TextView halfYearSavingText;

    TextView yearSavingText;

    /**
     * VIP bundle taken from the session user in onCreate; all display and purchase code reads this
     * field.
     */
    private PaidBundle paidBundle;
    /**
     * Asset page for the state info screen, built in setupToolbar; it stays null until
     * setupToolbar runs.
     */
    private String infoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before the session is read on the next line.
        PandoraApplication.getComponentInjector().inject(this);
        paidBundle = session.getUser().getBundle("vip");

        // The flag is set before super.onCreate so it is already in place when the base class
        // runs; only an inactive bundle sets it.
        if (!paidBundle.getActive())
            skipThemeSetup = true;

        super.onCreate(savedInstanceState);
        ensureDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both interactors are asked to cancel once the screen is destroyed, covering a purchase
        // or a reload started from it.
        buyBundleInteractor.cancel();
        bundleInfoInteractor.cancel();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        infoUrl = String.format("file:///android_asset/services/vip-state-info%s.html", session.getSettings().getLanguageSuffix());

        // Exactly one of the two layouts is visible, chosen by the same active flag.
        purchaseLayout.setVisibility(paidBundle.getActive() ? View.GONE : View.VISIBLE);
        activeLayout.setVisibility(paidBundle.getActive() ? View.VISIBLE : View.GONE);

        if (paidBundle.getActive()) {
            statusText.setText(paidBundle.getStatus());
            // The days count, its label, the SMS count and the indicator show only when the state
            // string equals "work"; any other state leaves just the status text.
            daysLeftText.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            daysLeftLabel.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            smsLeftText.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            stateIndicator.setVisibility(paidBundle.getState().equals("work") ? View.VISIBLE : View.GONE);

            if (paidBundle.getActive()) {
                statusText.setText(paidBundle.getStatus());
                // A null count shows the unlimited string instead; for example days_left 12
                // becomes "12" followed by the day string.
                daysLeftText.setText(paidBundle.getDays_left() != null ? String.format("%d %s", paidBundle.getDays_left(), getText(R.string.day)) : getString(R.string.unlimited));
                smsLeftText.setText(paidBundle.getSms_left() != null ? String.valueOf(paidBundle.getSms_left()) : getString(R.string.unlimited));
            }
        }
        else if (paidBundle.getPeriod().size() > 0) {
            // Reached only when the bundle is inactive and the period map has entries; the keys
            // 3month, 6month and year pick the three offers.
            PaidBundlePeriod quarterPeriod = paidBundle.getPeriod().get("3month");
            PaidBundlePeriod halfYearPeriod = paidBundle.getPeriod().get("6month");
            PaidBundlePeriod yearPeriod = paidBundle.getPeriod().get("year");

            quarterPriceText.setText(String.format("%d %s", quarterPeriod.getPrice(), getString(R.string.rub)));
            halfYearPriceText.setText(String.format("%d %s", halfYearPeriod.getPrice(), getString(R.string.rub)));
            yearPriceText.setText(String.format("%d %s", yearPeriod.getPrice(), getString(R.string.rub)));
            // Savings compared with buying the same time in 3-month periods
            halfYearSavingText.setText(String.format("ВЫГОДА: %d %s", quarterPeriod.getPrice() * 2 - halfYearPeriod.getPrice(), getString(R.string.rub)));
            // Year saving is four quarters minus the year price. For example, quarter 3000 and
            // year 10000 give 12000 - 10000 = 2000; the half-year line uses two quarters, so a
            // half-year price of 5500 gives 6000 - 5500 = 500.
            yearSavingText.setText(String.format("ВЫГОДА: %d %s", quarterPeriod.getPrice() * 4 - yearPeriod.getPrice(), getString(R.string.rub)));
        }
    }

    /**
     * Buys the 3-month period and is wired to the refresh view; if the map has no 3month entry,
     * nothing is sent.
     */
    public void refresh() {
        PaidBundlePeriod quarterPeriod = paidBundle.getPeriod().get("3month");
        if (quarterPeriod == null) return;

        // The purchase result goes to reloadAfterQuarterPurchase, which reloads bundle info before
        // the screen is redrawn.
        buyBundleInteractor.executeWithCallback(new BuyBundleParam(quarterPeriod.getId(), device.getId()), result -> reloadAfterQuarterPurchase(result));
    }

    /**
     * Same flow as refresh for the 6month period; returns without sending when that period is
     * missing.
     */
    public void buyHalfYear() {
        PaidBundlePeriod halfYearPeriod = paidBundle.getPeriod().get("6month");
        if (halfYearPeriod == null) return;

        buyBundleInteractor.executeWithCallback(new BuyBundleParam(halfYearPeriod.getId(), device.getId()), result -> reloadAfterHalfYearPurchase(result));
    }

    /**
     * Same flow as refresh for the year period; returns without sending when that period is
     * missing.
     */
    public void buyYear() {
        PaidBundlePeriod yearPeriod = paidBundle.getPeriod().get("year");
        if (yearPeriod == null) return;

        buyBundleInteractor.executeWithCallback(new BuyBundleParam(yearPeriod.getId(), device.getId()), result -> reloadAfterYearPurchase(result));
    }

    /**
     * Passes infoUrl to the web screen, so the page opened depends on setupToolbar having already
     * run.
     */
    public void openStateInfo() {
        startActivity(WebActivity_.intent(this).get()
                .putExtra("ru.melritra.toyotares.URI_EXTRA", infoUrl)
                .putExtra("ru.melritra.toyotares.TITLE_EXTRA", getString(R.string.service_vip_page_title)));
    }

    /**
     * Dialog with two choices: item 0 asks for CALL_PHONE and then dials the number from the
     * string resource; item 1 opens the call request form with a fixed comment and the active
     * bundle id.
     */
    public void showContactOptions() {
        CharSequence[] items = new CharSequence[]{getString(R.string.service_vip_contact_method_phone_call), getString(R.string.service_vip_contact_method_request_call)};

        new MaterialDialog.Builder(PandoraVipActivity.this)
                .items(items)
                .itemsCallback((dialog, itemView, which, text) -> {
                    if (which == 0) {
                        // The request emits whether the permission was granted;
                        // callConfiguredNumber returns without dialing on a refusal.
                        eventHelper.request(new String[]{"android.permission.CALL_PHONE"}).subscribeOn(Schedulers.computation())
                                .subscribe(granted -> callConfiguredNumber(granted));
                    } else if (which == 1) {
                        startActivity(new Intent(getBaseContext(), RequestCallActivity_.class)
                                .putExtra("ru.melritra.toyotares.COMMENT_EXTRA", getString(R.string.service_vip_request_call_comment))
                                .putExtra("ru.melritra.toyotares.BUNDLE_ID_EXTRA", paidBundle.getActive_id()));
                    }
                })
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Dialog with three call topics; item 0, 1 or 2 each asks for CALL_PHONE and then dials its
     * own fixed number.
     */
    public void showCallOptions() {
        CharSequence[] items = new CharSequence[]{getString(R.string.service_vip_phone_call_method_general), getString(R.string.service_vip_phone_call_method_technic_issues), getString(R.string.service_vip_phone_call_method_disconnect_conditions)};

        new MaterialDialog.Builder(PandoraVipActivity.this)
                .items(items)
                .itemsCallback((dialog, itemView, which, text) -> {
                    if (which == 0) {
                        eventHelper.request(new String[]{"android.permission.CALL_PHONE"}).subscribeOn(Schedulers.computation())
                                .subscribe(granted -> callFirstNumber(granted));
                    } else if (which == 1) {
                        eventHelper.request(new String[]{"android.permission.CALL_PHONE"}).subscribeOn(Schedulers.computation())
                                .subscribe(granted -> callSecondNumber(granted));
                    } else if (which == 2) {
                        eventHelper.request(new String[]{"android.permission.CALL_PHONE"}).subscribeOn(Schedulers.computation())
                                .subscribe(granted -> callThirdNumber(granted));
                    }
                })
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * The purchase result is not inspected; any result triggers a bundle info reload for the same
     * device.
     */
    private void reloadAfterYearPurchase(BaseResult result) {
        bundleInfoInteractor.executeWithCallback(device.getId(), map -> onYearInfoLoaded(map));
    }

    /**
     * Redraws through setupToolbar from paidBundle, reports success, then disables the request
     * button and fades it to 20% opacity; the loaded map is not read.
     */
    private void onYearInfoLoaded(Map map) {
        setupToolbar();
        showSnackbar(getString(R.string.service_success_state));
        requestButton.setEnabled(false);
        requestButton.setAlpha(0.2f);
    }

    /**
     * Same reload as reloadAfterYearPurchase, ending in onHalfYearInfoLoaded.
     */
    private void reloadAfterHalfYearPurchase(BaseResult result) {
        bundleInfoInteractor.executeWithCallback(device.getId(), map -> onHalfYearInfoLoaded(map));
    }

    /**
     * Same redraw, snackbar and button disabling as onYearInfoLoaded.
     */
    private void onHalfYearInfoLoaded(Map map) {
        setupToolbar();
        showSnackbar(getString(R.string.service_success_state));
        requestButton.setEnabled(false);
        requestButton.setAlpha(0.2f);
    }

    /**
     * Same reload as reloadAfterYearPurchase, ending in onQuarterInfoLoaded.
     */
    private void reloadAfterQuarterPurchase(BaseResult result) {
        bundleInfoInteractor.executeWithCallback(device.getId(), map -> onQuarterInfoLoaded(map));
    }

    /**
     * Same redraw, snackbar and button disabling as onYearInfoLoaded.
     */
    private void onQuarterInfoLoaded(Map map) {
        setupToolbar();
        showSnackbar(getString(R.string.service_success_state));
        requestButton.setEnabled(false);
        requestButton.setAlpha(0.2f);
    }

    /**
     * ACTION_CALL dials straight away and needs the permission asked for in showCallOptions; a
     * refusal returns without any call.
     */
    private void callFirstNumber(Boolean granted) {
        if (!granted) return;

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000001"));
        startActivity(callIntent);
    }

    private void callSecondNumber(Boolean granted) {
        if (!granted) return;

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000002"));
        startActivity(callIntent);
    }

    private void callThirdNumber(Boolean granted) {
        if (!granted) return;

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000003"));
        startActivity(callIntent);
    }

    /**
     * Builds a tel: URI from the string resource: a resource value N gives tel:N.
     */
    private void callConfiguredNumber(Boolean granted) {
        if (!granted) return;

        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", getString(R.string.service_vip_contact_phone_number))));
        startActivity(callIntent);
    }
}
