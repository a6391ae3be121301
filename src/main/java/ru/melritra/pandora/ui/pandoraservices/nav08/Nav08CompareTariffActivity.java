/*
 * Lists tariff plans in a vertical list and handles the user's choice. onCreate injects the two
 * interactors and reads the user's "nav" bundle from the session; setupToolbar, which runs once
 * the views are bound, builds the list and its adapter. Choosing position 1 stores a wizard with a
 * fixed tariff in the session and opens the offer screen. Any other position lists the bundle's
 * periods in a single-choice dialog and buys the chosen period; the purchase callback reloads the
 * bundles, shows a snackbar and closes the screen after three seconds. onDestroy cancels both
 * interactors.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikOfertaActivity_;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.SputnikWizard;
import unnamed.PlansAdapter;
import unnamed.ThemeUtils;
import unnamed.LocalizedStrings;
import com.afollestad.materialdialogs.MaterialDialog;

public class Nav08CompareTariffActivity extends BaseActivity {

    /**
     * Assigned from the layout before setupToolbar runs, which sets its layout manager, divider
     * and adapter.
     */
    protected RecyclerView tariffList;

    /**
     * Both interactors are injected in onCreate and must be in place before any plan is chosen.
     */
    BuyBundleInteractor buyInteractor;

    PaidBundlesInteractor bundleInteractor;

    private PlansAdapter adapter;
    /**
     * Read from the session in onCreate; the period dialog lists and buys from this bundle's
     * period map.
     */
    private PaidBundle paidBundle;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tariffList.setLayoutManager(layoutManager);
        // The divider colour comes from a theme attribute resolved to a colour resource; its size
        // and its left and right margins come from dimension resources.
        tariffList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(2130969348, this)))
                .sizeResId(2131165350)
                .marginResId(2131165351, 2131165351)
                .build());
        adapter = new PlansAdapter();
        adapter.setListener(new PlansAdapter.SelectionListener() {
            @Override
            public void onOptionSelected(int position) {
                // Only position 1 opens the offer wizard; every other position, including 0, opens
                // the period picker.
                if (position == 1) {
                    // Remember the chosen tariff and open the offer screen
                    SputnikWizard wizard = new SputnikWizard();
                    wizard.setTariff("Маяк-SMART");
                    wizard.setNav(true);
                    // The wizard is handed over through the session rather than as an intent
                    // extra.
                    session.setSputnikWizard(wizard);
                    startActivity(PandoraSputnikOfertaActivity_.createBuilder(Nav08CompareTariffActivity.this)
                            .get());
                } else {
                    final List<String> items = new ArrayList<>();
                    // Each row reads "price, currency text / period label". A period keyed "month"
                    // with price 300 gives "300", the currency string, and the text formatted from
                    // "period_%s_label" with that key.
                    for (Map.Entry<String, PaidBundlePeriod> entry : paidBundle.getPeriod().entrySet()) {
                        items.add(String.format("%d %s / %s", entry.getValue().getPrice(), getString(2131820809), LocalizedStrings.getFormattedString("period_%s_label", new Object[]{entry.getKey()}, getApplicationContext())));
                    }
                    new MaterialDialog.Builder(Nav08CompareTariffActivity.this)
                            .title(getString(2131820806))
                            .items(items)
                            .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                                // A negative index means no item is chosen; returning false
                                // rejects the choice and nothing is bought.
                                if (which < 0) return false;
                                // The index maps back to a period by rebuilding a list from
                                // values(), which lines up with the rows only because values() and
                                // entrySet() of the same unchanged map iterate in the same order.
                                PaidBundlePeriod selectedPeriod = new ArrayList<>(paidBundle.getPeriod().values()).get(which);
                                // The method reference resolves against this anonymous listener,
                                // which declares onPurchaseResult.
                                buyInteractor.executeWithCallback(new BuyBundleParam(selectedPeriod.getId(), device.getId()), this::onPurchaseResult);
                                return true;
                            })
                            .positiveText(android.R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .build()
                            .show();
                }
            }

            @Override
            public void onItemSelected(String title, String description) {
                new MaterialDialog.Builder(Nav08CompareTariffActivity.this)
                        .title(title)
                        .content(description)
                        .cancelable(true)
                        .positiveText(android.R.string.ok)
                        .show();
            }

            // Runs for each purchase callback without reading baseResult: it reloads the bundles,
            // shows a snackbar, and schedules closeScreen.
            private void onPurchaseResult(BaseResult baseResult) {
                bundleInteractor.executeWithCallback(device.getId(), this::storeBundles);
                showSnackbar(getString(2131821332));
                // Posting to the main looper runs finish on the UI thread 3000 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(this::closeScreen, 3000);
            }

            private void storeBundles(Map<String, PaidBundle> plans) {
                // The reloaded bundles are not used on this screen
            }

            private void closeScreen() {
                finish();
            }
        });
        tariffList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base onCreate
        // runs.
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        ensureDevice();
        pinRequired = false;
        // Injection follows super.onCreate, and the session is read only after it.
        PandoraApplication.getComponentInjector().inject(this);
        paidBundle = session.getUser().getBundle("nav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both interactors when the screen is destroyed, including any purchase or reload
        // still pending.
        buyInteractor.cancel();
        bundleInteractor.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pinRequired is cleared again on every pause, as well as in onCreate.
        pinRequired = false;
    }

}
