/*
 * Shows service centers as map markers and opens a details popup when a marker is picked. onCreate
 * injects dependencies and opens a non-cancelable progress dialog. setupToolbar then finds the map
 * fragment, attaches the map listener and asks the interactor for centers; the callback closes the
 * dialog and places the markers. Markers and the popup share center ids, but the popup looks
 * centers up in the session user's list, not in the fetched one. onErrorPrepare and onDestroy
 * close the dialog, and onDestroy also cancels the interactor.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.ServiceCenter;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import unnamed.ServiceCentersInteractor;
import unnamed.DrawableUtils;

public class ServiceCentersActivity extends BaseActivity {

    /**
     * Filled by the component injector in onCreate; setupToolbar and onDestroy call it.
     */
    ServiceCentersInteractor interactor;

    private MapFragment_ mapFragment;
    private ProgressDialog progressDialog;

    /**
     * Centers lacking either coordinate get no marker. Each marker id is the center id, with getX
     * used as latitude and getY as longitude.
     */
    private void showServiceCenters(List<ServiceCenter> serviceCenters) {
        progressDialog.dismiss();
        mapFragment.requestLocation();
        for (ServiceCenter serviceCenter : serviceCenters)
            if (serviceCenter.getX() != null && serviceCenter.getY() != null)
                mapFragment.addPlacemark(serviceCenter.getId(), null, null, new LatLng(serviceCenter.getX(), serviceCenter.getY()), false, 0f, true);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Looked up once and reused on later setupToolbar calls.
        if (mapFragment == null)
            mapFragment = (MapFragment_)getSupportFragmentManager().findFragmentById(2131296739);

        mapFragment.setListener(new MapPresenter.Listener() {
            @Override
            public void onLoaded() {
                mapFragment.requestLocation();
            }

            @Override
            public void onMarkerSelected(int markerId) {
                //Find the service center by marker id
                ServiceCenter selectedServiceCenter = null;
                for (ServiceCenter serviceCenter : session.getUser().getServiceCenters())
                    if (serviceCenter.getId().equals(markerId)) {
                        selectedServiceCenter = serviceCenter;
                        break;
                    }
                // When no center has that id there is no popup; for example, the id-0 destination
                // marker gets none unless some center has id 0.
                if (selectedServiceCenter == null) return;

                //Show details popup
                DialogPlus popup = DialogPlus.newDialog(ServiceCentersActivity.this)
                        .setContentHolder(new ViewHolder(2131493118))
                        .setPadding(10, 20, 10, 20)
                        .create();

                //Filling layout
                TextView title = (TextView) popup.getHolderView().findViewById(2131297086);
                TextView address = (TextView) popup.getHolderView().findViewById(2131296313);
                TextView contact = (TextView) popup.getHolderView().findViewById(2131296826);
                TextView website = (TextView) popup.getHolderView().findViewById(2131297117);

                title.setText(selectedServiceCenter.getType());
                address.setText(selectedServiceCenter.getAddress());
                contact.setText(selectedServiceCenter.getPhone());
                // The website row stays hidden unless the center has a non-empty website; that
                // address is then shown as a tappable link to itself.
                website.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(selectedServiceCenter.getWebsite())) {
                    website.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", selectedServiceCenter.getWebsite(), selectedServiceCenter.getWebsite())));
                    website.setMovementMethod(LinkMovementMethod.getInstance());
                    website.setVisibility(View.VISIBLE);
                }
                popup.show();
            }

            @Override
            public void onMapTapped(LatLng latLng) {
                mapFragment.redraw();
                mapFragment.drawRoute(true, 0, 10, latLng);

                //Set destination marker
                Drawable destinationIco = ContextCompat.getDrawable(getApplicationContext(), DrawableUtils.getAttrResourceId(2130969212, ServiceCentersActivity.this));
                // The destination marker uses id 0 and an icon taken from a theme attribute, and
                // is added after the redraw and the route.
                mapFragment.addPlacemark(0, destinationIco, null, latLng, false, 0f, true);
            }
        });

        progressDialog.show();
        // Runs with no parameter; the list the callback receives goes straight to
        // showServiceCenters.
        interactor.executeWithCallback(null, list -> showServiceCenters(list));
    }

    @Override
    public void onErrorPrepare() {
        progressDialog.dismiss();
    }

    /**
     * Opens the list screen of the same centers.
     */
    void refresh() {
        startActivity(ServiceCentersListActivity_.newBuilder(this).get());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821314));
        // The user cannot cancel it, so it stays until dismiss is called from the callback,
        // onErrorPrepare or onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        interactor.cancel();
        progressDialog.dismiss();
    }

}
