/*
 * Shows the state of the user's paid bundle stored under "pers-man" and lets the user buy it. The
 * active layout shows status, days left and the manager's name. Its call button dials the
 * manager's phone once the call permission is granted, and its request-call button opens
 * RequestCallActivity_ with the active bundle id. The inactive layout shows the first period's
 * price. refresh buys that period, after which bundles are reloaded and the load callback redraws
 * the screen and disables the add button. Both interactors are cancelled on destroy.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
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
import unnamed.BuyBundleInteractor;
import unnamed.PaidBundlesInteractor;
import unnamed.LocalizedStrings;
import io.reactivex.functions.Consumer;

public class PandoraManagerActivity extends BaseActivity {

    TextView priceText;

    TextView daysLeftText;

    TextView managerNameText;

    TextView add;

    TextView statusText;

    TextView callButton;

    TextView requestCallButton;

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

        // Looked up once by key; every later method, including the click handlers, reads this
        // field.
        bundle = session.getUser().getBundle( "pers-man" );

        // Set before super.onCreate so the flag is in place while the base creation runs; only an
        // inactive bundle raises it.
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
    public void setupToolbar() {
        super.setupToolbar();

        // The language suffix from settings picks a per-language asset page. openInfo reads this
        // field, so it is unset until setupToolbar has run.
        infoUrl = String.format( "file:///android_asset/services/manager-info%s.html", session.getSettings().getLanguageSuffix());

        // Exactly one of the two layouts is visible, chosen by the bundle's active flag.
        activeLayout.setVisibility( bundle.getActive() ? View.VISIBLE : View.GONE );
        inactiveLayout.setVisibility( bundle.getActive() ? View.GONE : View.VISIBLE );

        if (bundle.getActive()) {

            statusText.setText( bundle.getStatus() );
            daysLeftText.setText( String.format( "%d %s", bundle.getDays_left(), getText( 2131820820 ) ) );
            // With no manager the name text keeps whatever the layout gave it.
            if (bundle.getManager() != null)
                managerNameText.setText( bundle.getManager().getName() );

        } else {
            if( bundle.getPeriod().size() > 0) {

                // Only the first entry in the map's iteration order is offered. The key and value
                // lists come from the same map, and index 0 of each is taken to be the same entry.
                PaidBundlePeriod period = new ArrayList<>(bundle.getPeriod().values()).get( 0 );
                String periodCaption = new ArrayList<>(bundle.getPeriod().keySet()).get( 0 );

                // The line reads label: price unit / period. For caption month the period text
                // comes from key period_month_label, and %d needs an integer price.
                priceText.setText( String.format( "%s: %d %s / %s",
                        getString( 2131820806 ),
                        period.getPrice(),
                        getString( 2131820809 ),
                        LocalizedStrings.getFormattedString( "period_%s_label", new Object[]{periodCaption}, getApplicationContext() )) );
            }
        }

        // Calls the personal manager once the call permission is granted
        RxView.clicks( callButton )
                .compose( eventHelper.ensure( new String[]{Manifest.permission.CALL_PHONE} ) )
                .subscribe((Consumer<Boolean>) granted -> {
                    // A call needs both a granted permission and a manager. The phone number is
                    // read from the bundle at click time.
                    if (!granted || bundle.getManager() == null) return;
                    startActivity( new Intent( Intent.ACTION_CALL, Uri.parse( String.format( "tel:%s", bundle.getManager().getPhone() ) ) ) );
                });

        RxView.clicks( requestCallButton )
                .subscribe((Consumer<Object>) click -> {
                    // Without a manager the tap is ignored; otherwise the active bundle id is
                    // passed to the request screen.
                    if (bundle.getManager() == null) return;
                    startActivity( new Intent( getBaseContext(), RequestCallActivity_.class ).putExtra( "ru.melritra.toyotares.BUNDLE_ID_EXTRA", bundle.getActive_id() ) );
                });
    }

    /**
     * Passed as the load callback by reloadBundle. It ignores the errors map, redraws through
     * setupToolbar, shows a snackbar, and disables the add button and fades it to 20 percent
     * opacity.
     */
    private void showError(Map errors) {

        setupToolbar();
        showSnackbar( getString( 2131821332 ) );
        add.setEnabled( false );
        add.setAlpha( 0.2f );
    }

    private void reloadBundle(BaseResult result)
    {
        // Reloads bundles for the current device once the purchase returns, without inspecting the
        // purchase result.
        loadInteractor.executeWithCallback( device.getId(), this::showError );
    }

    public void refresh() {

        // As in setupToolbar, nothing is bought when the bundle has no periods.
        if (bundle.getPeriod().size() == 0)
            return;
        PaidBundlePeriod period = new ArrayList<>(bundle.getPeriod().values()).get( 0 );

        // Buys the first period for the current device and hands the result to reloadBundle.
        buyInteractor.executeWithCallback( new BuyBundleParam( period.getId(), device.getId() ),this::reloadBundle );
    }

    public void openInfo() {
        // Opens the web screen on the asset page chosen in setupToolbar, with a fixed localized
        // title.
        startActivity( WebActivity_.intent( this ).get().putExtra( "ru.melritra.toyotares.URI_EXTRA", infoUrl )
                .putExtra( "ru.melritra.toyotares.TITLE_EXTRA", getString( 2131820588 ) ) );
    }

}
