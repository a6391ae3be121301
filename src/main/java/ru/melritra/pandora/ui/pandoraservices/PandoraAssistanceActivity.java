/*
 * Shows the state of the user's paid bundle stored under "assistance" and lets the user buy it.
 * Creation looks the bundle up in the session. setupToolbar then shows either the active layout,
 * with status, days left and visits left, or the inactive layout, with the price of the first
 * period, and it wires the call button. refresh buys that first period through buyInteractor. That
 * callback reloads bundles through loadInteractor, whose callback redraws the screen, shows a
 * snackbar and greys out the add button. Both interactors are cancelled when the activity is
 * destroyed.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.WebActivity_;

import com.jakewharton.rxbinding2.view.RxView;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.LocalizedStrings;
import io.reactivex.functions.Consumer;

public class PandoraAssistanceActivity extends BaseActivity {

    TextView priceText;

    TextView daysLeftText;

    TextView visitsLeftText;

    TextView statusText;

    TextView addButton;

    TextView callButton;

    ConstraintLayout inactiveLayout;

    LinearLayout activeLayout;

    PaidBundlesInteractor loadInteractor;

    BuyBundleInteractor buyInteractor;

    private PaidBundle bundle;

    private String infoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Injection runs before the session is read on the next line and before the base creation.
        PandoraApplication.getComponentInjector().inject(this);

        // Looked up once by key; every later method reads this field, and nothing in this class
        // assigns it again.
        bundle = session.getUser().getBundle( "assistance" );

        // The flag is set before super.onCreate so it is already in place while the base creation
        // runs; only an inactive bundle raises it.
        if (!bundle.getActive())
            skipThemeSetup = true;

        super.onCreate( savedInstanceState );
        ensureDevice();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Both interactors are cancelled after the base teardown, whichever of them was started.
        buyInteractor.cancel();
        loadInteractor.cancel();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void setupToolbar() {
        super.setupToolbar();

        // The language suffix from settings picks a per-language asset page. openInfo reads this
        // field, so it stays unset until setupToolbar has run.
        infoUrl = String.format( "file:///android_asset/services/assistance-info%s.html", session.getSettings().getLanguageSuffix());

        // Exactly one of the two layouts is visible, chosen by the bundle's active flag.
        activeLayout.setVisibility( bundle.getActive() ? View.VISIBLE : View.GONE );
        inactiveLayout.setVisibility( bundle.getActive() ? View.GONE : View.VISIBLE );

        if (bundle.getActive()) {
            statusText.setText( bundle.getStatus() );
            // Renders the day count followed by a localized unit string, for example 12 and that
            // text.
            daysLeftText.setText( String.format( "%d %s", bundle.getDays_left(), getText( 2131820820 ) ) );
            visitsLeftText.setText( String.valueOf( bundle.getVisits_left() ) );
        } else {
            if( bundle.getPeriod().size() > 0) {

                // Only the first entry in the map's iteration order is offered. The value list and
                // the key list are built from the same map, and index 0 of each is taken to be the
                // same entry.
                PaidBundlePeriod period = new ArrayList<>(bundle.getPeriod().values()).get( 0 );
                String periodCaption = new ArrayList<>(bundle.getPeriod().keySet()).get( 0 );

                // The line reads label: price unit / period. The period text comes from a key
                // formed from the caption, so caption month gives key period_month_label. The %d
                // needs the price to be an integer type.
                priceText.setText( String.format( "%s: %d %s / %s",
                        getString( 2131820806 ),
                        period.getPrice(),
                        getString( 2131820809 ),
                        LocalizedStrings.getFormattedString( "period_%s_label", new Object[]{periodCaption}, getApplicationContext() )) );
            }
        }

        // Calls the support line once the call permission is granted
        RxView.clicks( callButton )
                .compose( eventHelper.ensure( new String[]{Manifest.permission.CALL_PHONE} ) )
                .subscribe((Consumer<Boolean>) granted -> {
                    // A denied permission ends the handler, so that click does nothing.
                    if (!granted) return;
                    startActivity( new Intent( Intent.ACTION_CALL, Uri.parse( String.format( "tel:%s", getString( 2131820719 ) ) ) ) );
                });
    }

    /**
     * Passed as the load callback by reloadBundle. It ignores the errors map, redraws the screen
     * through setupToolbar, shows a snackbar, and disables the add button and fades it to 20
     * percent opacity.
     */
    private void showError(Map errors) {

        setupToolbar();
        showSnackbar( getString( 2131821332 ) );
        addButton.setEnabled( false );
        addButton.setAlpha( 0.2f );
    }

    private void reloadBundle(BaseResult result)
    {
        // Reloads bundles for the current device once the purchase returns; the purchase result
        // itself is not inspected.
        loadInteractor.executeWithCallback( device.getId(), this::showError );
    }

    public void refresh() {

        // Like setupToolbar this checks for an empty period map, so get(0) is never reached with
        // no periods.
        if( bundle.getPeriod().size() == 0)
            return;

        PaidBundlePeriod period = new ArrayList<>(bundle.getPeriod().values()).get( 0 );

        // Buys the first period for the current device and passes the result to reloadBundle.
        buyInteractor.executeWithCallback( new BuyBundleParam( period.getId(), device.getId() ),this::reloadBundle );
    }

    public void openInfo() {
        // Opens the web screen on the asset page chosen in setupToolbar, with a fixed localized
        // title.
        startActivity( WebActivity_.intent( this ).get().putExtra( "ru.melritra.toyotares.URI_EXTRA", infoUrl )
                .putExtra( "ru.melritra.toyotares.TITLE_EXTRA", getString( 2131820588 ) ) );
    }

}
