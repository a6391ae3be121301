/*
 * Shows the user's roaming bundle and lets the user buy it for a chosen date range. When the
 * bundle is active, setupToolbar fills a status view and a period line from the bundle's dates.
 * When it is not, setupToolbar starts a default range of tomorrow plus two days and wires two date
 * pickers that change startDate and endDate under spacing rules. Every accepted change goes
 * through updateSummary, which prices the range from the first bundle period. refresh sends the
 * purchase for that range, onBuyResult then asks for the device's bundles, and showUnavailable
 * redraws the screen and disables buying; bundle and dateFormat must already be set in onCreate
 * when setupToolbar runs.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;

import unnamed.BuyBundleInteractor;
import unnamed.PaidBundlesInteractor;
import com.jakewharton.rxbinding.view.RxView;

public class PandoraRoamingActivity extends BaseActivity {
    ConstraintLayout summaryLayout;
    LinearLayout activeLayout;
    TextView priceText;
    TextView periodText;
    TextView periodEndText;
    TextView startDateText;
    TextView endDateText;
    TextView statusText;
    TextView buyButton;

    @Inject BuyBundleInteractor bundleInteractor;
    @Inject PaidBundlesInteractor serviceInteractor;

    /**
     * Short, locale-dependent date format for the dates on screen; it is created in onCreate and
     * needed by both setupToolbar and updateSummary.
     */
    private DateFormat dateFormat;
    /**
     * Chosen start and end of the purchase range; they are set only on the inactive path of
     * setupToolbar and are then changed by the pickers.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * The user's bundle stored under the "roaming" key, read in onCreate before the base class is
     * created.
     */
    private PaidBundle bundle;
    private String infoUrl;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Asset page path built from the session's language suffix, which is placed just before
        // the .html extension.
        infoUrl = String.format("file:///android_asset/services/roaming-info%s.html", session.getSettings().getLanguageSuffix());

        // Exactly one of the two layouts is visible: the active layout for a running bundle, or
        // the summary layout for a purchase.
        activeLayout.setVisibility(bundle.getActive() ? View.VISIBLE : View.GONE);
        summaryLayout.setVisibility(!bundle.getActive() ? View.VISIBLE : View.GONE);

        if (bundle.getActive()) {
            statusText.setText(bundle.getStatus());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // The period line and its end view are shown only while the bundle state is "work";
            // the period text is still filled below in other states.
            periodText.setVisibility(bundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            periodEndText.setVisibility(bundle.getState().equals("work") ? View.VISIBLE : View.GONE);

            try {
                // The from and to values arrive as yyyy-MM-dd strings and are re-rendered with
                // dateFormat between two resource labels; if either one fails to parse, the text
                // stays as it was.
                periodText.setText(String.format("%s %s %s %s",
                        getString(2131821398),
                        dateFormat.format(sdf.parse(bundle.getFrom())),
                        getString(2131821455),
                        dateFormat.format(sdf.parse(bundle.getTo()))));
            } catch (Exception ex) {}
        } else {
            // Default start: the current day with its hour, minute and second fields set to zero,
            // moved one day ahead.
            startDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            // The end is a clone, so moving it never changes startDate; two days later gives a
            // three-day inclusive range in updateSummary.
            endDate = (Calendar) startDate.clone();
            endDate.add(Calendar.DAY_OF_MONTH, 2);

            updateSummary();

            // Each click opens a new picker seeded with the current value; the Void click value is
            // not used.
            RxView.clicks(startDateText).subscribe(this::showStartDatePicker);
            RxView.clicks(endDateText).subscribe(this::showEndDatePicker);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showStartDatePicker(Void date) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // newDate keeps the current time of day and takes only the picked year, month and
                // day.
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                long startDateDif = (newDate.getTimeInMillis() - Calendar.getInstance().getTimeInMillis());
                long endDateDif = (endDate.getTimeInMillis() - newDate.getTimeInMillis());

                // toDays truncates, so a pick less than one whole day after the current moment is
                // ignored and nothing changes.
                if (TimeUnit.MILLISECONDS.toDays(startDateDif) < 1)
                    return;

                // If the current end would be fewer than three whole days after the new start, the
                // end moves to two days after that start; for example, an end on day 6 and a new
                // start on day 5 gives an end on day 7.
                if (TimeUnit.MILLISECONDS.toDays(endDateDif) < 3) {
                    endDate = (Calendar)newDate.clone();
                    endDate.add(Calendar.DAY_OF_MONTH, 2);
                }

                startDate = newDate;
                updateSummary();
            }
        };

        // The dialog opens on the current start date.
        DatePickerDialog startDatePicker = new DatePickerDialog(
                this, dateSetListener,
                startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DAY_OF_MONTH));

        startDatePicker.show();
    }

    private void showEndDatePicker(Void date) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The picked day keeps the current clock time. A start on day 5 and an end on day
                // 8 at a later clock time give 3 whole days, so the pick is kept and the summary
                // counts 4 days. A rejected pick leaves endDate and the text unchanged.
                long dif = (newDate.getTimeInMillis() - startDate.getTimeInMillis());

                // the end date is accepted only if it lies at least three days after the start date
                if (startDate.getTimeInMillis() <= newDate.getTimeInMillis() &&
                        TimeUnit.MILLISECONDS.toDays(dif) >= 3) {
                    endDate = newDate;
                    updateSummary();
                }
            }
        };

        DatePickerDialog endDatePicker = new DatePickerDialog(
                this, dateSetListener,
                endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH),
                endDate.get(Calendar.DAY_OF_MONTH));

        endDatePicker.show();
    }

    @SuppressLint("DefaultLocale")
    private void updateSummary() {
        // The date texts are written before the period check, so they update even when no price
        // can be shown.
        startDateText.setText(dateFormat.format(startDate.getTime()));
        endDateText.setText(dateFormat.format(endDate.getTime()));

        // The day count is inclusive: whole days between the dates plus one, so a start two days
        // before the end gives 3.
        long dif = (endDate.getTimeInMillis() - startDate.getTimeInMillis());
        dif = TimeUnit.MILLISECONDS.toDays(dif) + 1;

        // Uses the first value of the period map in its iteration order; with no periods the price
        // stays unset.
        if (bundle.getPeriod().size() == 0) return;
        PaidBundlePeriod period = (new ArrayList<>(bundle.getPeriod().values())).get(0);
        // The total is the day count times the integer part of the period price; for example, 3
        // days at 150 give 450.
        long totalSum = dif * period.getPrice().intValue();

        // The text holds the total, then the daily price in parentheses, then the day count after
        // a CR LF, with labels taken from string resources.
        priceText.setText(String.format("%s %d %s (%d %s/день)\r\n%s: %d",
                getString(2131820806), totalSum, getString(2131820809),
                period.getPrice(), getString(2131820809),
                getString(2131820807), dif));
    }

    /**
     * Called by the buy button. Sends the first period's id, the device id and the range as two
     * dd/MM/yyyy dates joined by a hyphen; nothing is sent when the bundle has no periods.
     */
    public void refresh() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        if (bundle.getPeriod().size() == 0) return;
        PaidBundlePeriod period = (new ArrayList<>(bundle.getPeriod().values())).get(0);
        bundleInteractor.executeWithCallback(new BuyBundleParam(period.getId(), device.getId(),
                        String.format("%s-%s", sdf.format(startDate.getTime()), sdf.format(endDate.getTime()))),
                this::onBuyResult);
    }

    /**
     * The purchase result is not inspected; any reply triggers a reload of the device's bundles,
     * which then goes to showUnavailable.
     */
    private void onBuyResult(BaseResult result) {
        serviceInteractor.executeWithCallback(device.getId(),
                map -> showUnavailable(map));
    }

    /**
     * The map is not read. Rerunning setupToolbar redraws the screen from the bundle field, and on
     * the inactive path this also resets the dates to their defaults; the buy button is then
     * disabled and dimmed to 20% opacity.
     */
    private void showUnavailable(Map map) {
        setupToolbar();
        showSnackbar(getString(2131821332));
        buyButton.setEnabled(false);
        buyButton.setAlpha(0.2f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection and the bundle lookup happen before super.onCreate, so skipThemeSetup is
        // already set when the base creation runs.
        PandoraApplication.getComponentInjector().inject(this);
        bundle = session.getUser().getBundle("roaming");

        if (!bundle.getActive())
            skipThemeSetup = true;

        super.onCreate(savedInstanceState);
        ensureDevice();

        // dateFormat follows the device locale. It is set here because the layout, and with it
        // setupToolbar, is applied only after this method returns.
        dateFormat =
                DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both interactors used by refresh and onBuyResult are cancelled on teardown.
        bundleInteractor.cancel();
        serviceInteractor.cancel();
    }
}
