/*
 * Shows one status event of a device. setupToolbar parses eventJson into event, then fills the
 * title, time, icon, alarm-colored name, metka, brelok and relay views and requests the address.
 * The map is hidden when the event has no position. When the map is shown, it gets a placemark in
 * onResume and its view is drawn again once its listener reports it loaded. addressResolver and
 * mapFragment are assigned from outside this class, while event, mapIcon and statusIcon are filled
 * by setupToolbar and reused by onResume.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.EventBody;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import unnamed.EventResources;
import unnamed.DrawableUtils;
import com.google.gson.Gson;
import unnamed.LentaEventBatch;
import unnamed.ReverseGeocoder;
import unnamed.ThemeUtils;
import unnamed.TimeUtils;

public class StatusBTEventDetailActivity extends BaseActivity {

    /**
     * Raw JSON of a LentaEventBatch; it must be set before setupToolbar runs, which parses it.
     */
    protected String eventJson;

    protected TextView addressView;
    protected TextView timeView;
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView metkaView;
    protected TextView brelokView;
    protected ImageView relay1View;
    protected ImageView relay2View;
    protected ImageView relay3View;

    /**
     * Drawable resource ids chosen from the event; a mapIcon of zero or less gives the placemark
     * no drawable.
     */
    private int statusIcon;
    private int mapIcon;
    private LentaEventBatch event;


    MapContainerFragment mapFragment;

    ReverseGeocoder addressResolver;

    private void setAddressText(String address) {
        addressView.setText(address);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Without a device nothing below runs and event stays unset.
        if (!ensureDevice()) return;
        event = helper.fromJson(eventJson, LentaEventBatch.class);
        mapIcon = EventResources.getMapEventIcon(event.getEvent(), this);
        statusIcon = EventResources.getEventIcon(event.getEvent(), this);
        setTitle(device.getName());

        // Missing coordinates or a 0,0 position mean no position and hide the map.
        if (event.getEvent().getX() == null || event.getEvent().getY() == null
                || (event.getEvent().getX() == 0 && event.getEvent().getY() == 0)) {
            mapFragment.getView().setVisibility(View.GONE);
        }

        if (mapFragment != null) {
            // Once the map reports it is loaded, this repeats the drawRoute call made in onResume
            // with the same arguments.
            mapFragment.setListener(new MapPresenter.Listener() {
                @Override
                public void onLoaded() {
                    mapFragment.drawRoute(true, 0, 18, new LatLng(event.getEvent().getX(), event.getEvent().getY()));
                }

                @Override
                public void onMarkerSelected(int object) {

                }

                @Override
                public void onMapTapped(LatLng point) {

                }
            });
        }

        // The address is resolved only when both coordinates are present.
        if (event.getEvent().getX() != null && event.getEvent().getY() != null) {
            // The result arrives through the callback, which calls setAddressText; onDestroy
            // cancels a lookup that is still pending.
            addressResolver.reverseGeocode(event.getEvent().getX(), event.getEvent().getY(), address -> setAddressText(address));
        }

        String eventName = EventResources.getEventTitle(event.getEvent().getEventid1(), null, this);
        // Event 38 is titled by its second id as well
        if (event.getEvent().getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID) {
            eventName = EventResources.getEventTitle(event.getEvent().getEventid1(), event.getEvent().getEventid2(), this);
        }
        // TextUtils.isEmpty covers both null and empty titles, which fall back to a string
        // resource.
        if (TextUtils.isEmpty(eventName)) {
            eventName = getString(2131821472);
        }

        nameView.setText(eventName);

        // The event id is multiplied by 1000 before formatting, so an id of 1500 is passed as
        // 1500000.
        timeView.setText(TimeUtils.formatDate(event.getEventId() * 1000, "dd MMMM HH:mm", true));
        iconView.setImageResource(statusIcon);
        // The name gets a fixed color resource when the alarm flag is set or the id pair is an
        // alert event; otherwise it gets the color referenced by a theme attribute.
        int nameColor = event.getEvent().getAlarmStatusState().isB_alarm() || PandoraConstants.isAlertEvent(event.getEvent().getEventid1(), event.getEvent().getEventid2()) ?
                2131099800 : ThemeUtils.getAttrResourceId(2130969354, this);
        nameView.setTextColor(ContextCompat.getColor(this, nameColor));

        // Without a body, the metka, brelok and relay views keep whatever the layout gives them.
        if (event.getEvent().getBody() != null) {
            final Gson parser = new Gson();
            EventBody body = parser.fromJson(event.getEvent().getBody(), EventBody.class);
            // String.format uses the default locale, so metka 2 at 3.14 volts shows as #2 (3.1V),
            // or with a comma as the decimal separator.
            metkaView.setText(String.format("#%d (%.1fV)", body.getMetka(), body.getMetkaVolt()));
            brelokView.setText(String.format("#%d (%.1fV)", body.getBrelok(), body.getBrelokVolt()));
            // Relays 0 to 2 each pick the first theme attribute when their status is true and the
            // second when it is false.
            relay1View.setImageResource(DrawableUtils.getAttrResourceId(body.getRelayStatus(0) ? 2130969052 : 2130969053, this));
            relay2View.setImageResource(DrawableUtils.getAttrResourceId(body.getRelayStatus(1) ? 2130969052 : 2130969053, this));
            relay3View.setImageResource(DrawableUtils.getAttrResourceId(body.getRelayStatus(2) ? 2130969052 : 2130969053, this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside the subclass's super.onCreate call, before setContentView binds views and
        // calls setupToolbar, so addressResolver is set by then.
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any address lookup started in setupToolbar.
        addressResolver.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires both coordinates to be above zero, a stricter test than the one in setupToolbar
        // that hides the map.
        if (mapFragment != null && event.getEvent().getX() != null && event.getEvent().getY() != null
                && event.getEvent().getX() > 0 && event.getEvent().getY() > 0){
            mapFragment.addPlacemark(
                    0,
                    mapIcon > 0 ? ContextCompat.getDrawable(getBaseContext(), mapIcon) : null,
                    null,
                    new LatLng(event.getEvent().getX(), event.getEvent().getY()),
                    true,
                    0.0f,
                    false
            );
            mapFragment.drawRoute(true, 0, 18, new LatLng(event.getEvent().getX(), event.getEvent().getY()));
        }
    }

}
