/*
 * Starts the insurance flow. onCreate puts a new InsuranceWizard into the session, and the photo
 * screens read and fill it later. Choosing a region in the dialog stores it in the wizard and
 * enables the buttons. refresh and chooseNoAndContinue then set the wizard's osago flag to true or
 * false and open the STS photo screen.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;

import unnamed.InsuranceWizard;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraInsuranceStepsActivity extends BaseActivity
{

    TextView primaryButton;
    TextView secondaryButton;
    TextView regionLabel;

    /**
     * Indexes 0 to 3 enable primaryButton at full alpha, while 4 and 5 disable it at 0.2;
     * secondaryButton is enabled for any index. For example, which=1 enables both, and which=5
     * only the secondary. A negative index returns false and changes nothing.
     */
    private boolean onRegionSelected(String[] regions, MaterialDialog materialdialog, View view, int which, CharSequence charsequence)
    {
        if (which < 0)
        {
            return false;
        }
        session.getInsurance().setArea(regions[which]);
        regionLabel.setText(regions[which]);
        secondaryButton.setEnabled(true);
        TextView textview = secondaryButton;
        float f = 1.0F;
        textview.setAlpha(1.0F);
        // Only the first four regions allow the primary option
        if (which < 4)
        {
            primaryButton.setEnabled(true);
            textview = primaryButton;
        } else
        {
            primaryButton.setEnabled(false);
            textview = primaryButton;
            f = 0.2F;
        }
        textview.setAlpha(f);
        return true;
    }

    @Override
    public void setupToolbar()
    {
        super.setupToolbar();
        // Both buttons stay disabled and faded until a region is chosen.
        primaryButton.setEnabled(false);
        primaryButton.setAlpha(0.2F);
        secondaryButton.setEnabled(false);
        secondaryButton.setAlpha(0.2F);
    }

    public void chooseNoAndContinue()
    {
        session.getInsurance().setOsago(false);
        startActivity(PandoraInsuranceSTSActivity_.builderFor(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
        // Replaces any earlier wizard, so each time this screen is created the flow starts with a
        // new InsuranceWizard.
        session.setInsurance(new InsuranceWizard());
    }

    public void showRegionDialog()
    {
        // Order matters because onRegionSelected splits at index 4; a new entry before that point
        // would shift which regions allow the primary button. The -1 passed with this list
        // preselects no item.
        final String regions[] = {
                "Москва", "Московская область", "Санкт-Петербург", "Ленинградская область", "Калуга", "Другой регион"
        };
        (new MaterialDialog.Builder(this)).items(regions).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialdialog, View view, int which, CharSequence charsequence)
            {
                return onRegionSelected(regions, materialdialog, view, which, charsequence);
            }
        }).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).build().show();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pinRequired = false;
    }

    public void refresh()
    {
        // Sets osago before opening the STS screen, whose setupToolbar and navigateNext read the
        // flag.
        session.getInsurance().setOsago(true);
        startActivity(PandoraInsuranceSTSActivity_.builderFor(this).get());
    }
}
