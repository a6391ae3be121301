/*
 * Driver-count chooser for the insurance. Each option replaces the session drivers list with an
 * empty one and sets the count. It then opens the first driver screen, or contact info when the
 * count is 0.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.os.Bundle;

import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;

import unnamed.DriverInsurance;

public class PandoraInsuranceDriversActivity extends BaseActivity {

    public void refresh() {
        // Resets to an empty list; the first driver screen appends its own record and the later
        // ones take theirs by the index they are given.
        session.getInsurance().setDrivers(new ArrayList<DriverInsurance>());
        // The count decides where the driver screens stop: with 1, the first driver screen goes
        // straight on to contact info.
        session.getInsurance().setDriversCount(1);
        startActivity(PandoraInsuranceDriverInfoActivity_.createIntent(this).get());
    }

    public void selectOptionTwo() {
        session.getInsurance().setDrivers(new ArrayList<DriverInsurance>());
        session.getInsurance().setDriversCount(2);
        // With 2, the driver screens for indexes 0 and 1 run before contact info.
        startActivity(PandoraInsuranceDriverInfoActivity_.createIntent(this).get());
    }

    public void selectOptionThree() {
        session.getInsurance().setDrivers(new ArrayList<DriverInsurance>());
        session.getInsurance().setDriversCount(3);
        startActivity(PandoraInsuranceDriverInfoActivity_.createIntent(this).get());
    }

    public void selectOptionFour() {
        session.getInsurance().setDrivers(new ArrayList<DriverInsurance>());
        session.getInsurance().setDriversCount(4);
        startActivity(PandoraInsuranceDriverInfoActivity_.createIntent(this).get());
    }

    public void openContactInfo() {
        session.getInsurance().setDrivers(new ArrayList<DriverInsurance>());
        // A count of 0 skips the driver screens and leaves the list empty.
        session.getInsurance().setDriversCount(0);
        startActivity(PandoraInsuranceContactInfoActivity_.builder(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
