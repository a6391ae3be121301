/*
 * Lists a device's paid services as menu rows, each with an icon, a title and a target activity.
 * onCreate builds the adapter, runs injection and shows a blocking progress dialog. setUpViews
 * runs after views are bound and requests the bundles; the first answer fills the rows from the
 * bundles store. Pull-to-refresh repeats the request but only clears the progress indicators, and
 * handleError does the same. Tapping a row starts that row's intent.
 */
package ru.melritra.pandora.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraSputnikActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivity_;
import ru.melritra.pandora.ui.pandoraservices.insurance.PandoraInsuranceIntroActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavSmartActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikIntroActivity_;

import unnamed.MenuAdapter;
import unnamed.MenuItem;
import unnamed.PaidBundlesInteractor;
import unnamed.DrawableUtils;

public class ServicesListFragment extends DeviceFragment {

    /**
     * Assigned by injection in onCreate and cancelled in onDestroy.
     */
    PaidBundlesInteractor servicesPresenter;

    /**
     * Both are bound by the layout subclass before setUpViews runs.
     */
    ListView servicesList;
    SwipeRefreshLayout refreshLayout;

    private MenuAdapter servicesAdapter;
    private ProgressDialog progressDialog;

    public ServicesListFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after servicesList and refreshLayout are set. The dialog shown here is the one
     * created in onCreate.
     */
    public void setUpViews() {
        servicesList.setAdapter(servicesAdapter);
        servicesList.setOnItemClickListener((parent, view, position, id) -> {
            onServiceClicked(parent, view, position, id);
        });
        progressDialog.show();
        // Only this first request fills the list; later refreshes go to onDataLoaded instead.
        servicesPresenter.executeWithCallback(device.getId(), map -> {
            onInitialDataLoaded(map);
        });
        refreshLayout.setOnRefreshListener(() -> refreshServices());
    }

    private void refreshServices() {
        servicesPresenter.executeWithCallback(device.getId(), (map) -> onDataLoaded(map));
    }

    /**
     * Builds the rows from the bundles store rather than from the callback map, then hides both
     * progress indicators.
     */
    private void onInitialDataLoaded(Map map) {
        populateServices();
        progressDialog.dismiss();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        servicesAdapter = new MenuAdapter(getActivity());
        PandoraApplication.getInjector().inject(this);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(2131821314));
        // Not cancelable, so the user waits until a load, refresh or error dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pending request and closes the dialog so neither outlives the fragment.
        servicesPresenter.cancel();
        progressDialog.dismiss();
    }

    /**
     * Appends rows in a fixed order: balance, sputnik, nav, VIP, roaming, manager, assistance,
     * insurance. It never clears the adapter, so each call adds a full set of rows.
     */
    private void populateServices() {
        // The balance row's text is the stored balance followed by a localized suffix.
        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969025, getContext()),
                2131820585, String.format("%s %s", appComponent.getBundlesStore().getBalance(),
                getString(2131820809)), AddBalanceActivity_.intent(this).get()));

        PaidBundle sputnik = appComponent.getBundlesStore().getBundle("sputnik");
        // An active sputnik bundle opens its service screen; otherwise the row opens the intro
        // screen.
        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969049, getContext()),
                2131820609, null,
                sputnik.getActive() ? PandoraSputnikActivity_.intent(this).get() : PandoraSputnikIntroActivity_.intent(this).get()));

        PaidBundle nav8 = appComponent.getBundlesStore().getBundle("nav");
        PaidBundle nav8Smart = appComponent.getBundlesStore().getBundle("nav-smart");
        // Defaults to the tariff comparison screen. An active nav-smart bundle switches to its
        // screen, and an active nav bundle wins over both because it is checked last. Example:
        // both active gives PandoraNavActivity_; both inactive or absent gives the comparison
        // screen.
        Intent intent = Nav08CompareTariffActivity_.intent(this).get();
        if(nav8Smart != null) {
            if(nav8Smart.getActive()) {
                intent = PandoraNavSmartActivity_.intent(this).get();
            }
        }
        if(nav8 != null) {
            if(nav8.getActive()) {
                intent = PandoraNavActivity_.intent(this).get();
            }
        }
        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969048, getContext()),
                2131820599, null, intent));

        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969072, getContext()),
                2131820617, null, PandoraVipActivity_.intent(this).get()));

        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969054, getContext()),
                2131820614, null, PandoraRoamingActivity_.intent(this).get()));

        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969050, getContext()),
                2131820598, null, PandoraManagerActivity_.intent(this).get()));

        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969029, getContext()),
                2131820588, null, PandoraAssistanceActivity_.intent(this).get()));

        servicesAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969040, getContext()),
                2131820596, null, PandoraInsuranceIntroActivity_.intent(this).get()));

        servicesAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the row at the tapped position and starts its intent.
     */
    private void onServiceClicked(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = servicesAdapter.getItem(position);
        startActivity(item.getIntent());
    }

    /**
     * Refresh results only stop the indicators; the rows built on first load stay as they were.
     */
    private void onDataLoaded(Map map) {
        progressDialog.dismiss();
        refreshLayout.setRefreshing(false);
    }

    /**
     * On failure, clears both indicators so the screen is not left blocked.
     */
    @Override
    public void handleError() {
        progressDialog.dismiss();
        refreshLayout.setRefreshing(false);
    }
}
