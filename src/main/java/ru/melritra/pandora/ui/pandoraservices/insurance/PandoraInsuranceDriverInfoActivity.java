/*
 * Collects one driver's gender, age, driving experience and two photos, checks them, and writes
 * them into that driver's record in the session insurance. onCreate gets driverIndex from saved
 * state, from the intent extra, or by appending a new record. The two photo pickers fill the photo
 * paths. validateAndSave writes the text fields and calls saveImages, which compresses the photos
 * and then calls openNextScreen. In the underscore subclass, saveImages runs on a background
 * thread and openNextScreen runs on the UI thread, so the progress dialog stays up while the
 * photos are compressed.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import unnamed.DriverInsurance;
import id.zelory.compressor.Compressor;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ThousandsSeparator;

/**
 * One screen per driver; each instance takes its own driver record in the session insurance and
 * fills it, then chains to the next driver screen or to contact info.
 */
public class PandoraInsuranceDriverInfoActivity extends BaseActivity {

    protected ImageView firstPhotoView;
    protected ImageView secondPhotoView;
    RadioGroup genderGroup;
    EditText ageField;
    EditText experienceField;

    TextView nextButton;

    /**
     * Position of this screen's record in session.getInsurance().getDrivers(). Every write goes
     * through this index, and onSaveInstanceState keeps it when the screen is recreated.
     */
    int driverIndex;

    private ProgressDialog progressDialog;

    /**
     * Full-size paths chosen in the pickers; the thumbnails are only displayed. saveImages
     * compresses these paths, and the next button is made visible only while both are non-empty.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;

    /**
     * Called by the subclass once the views are bound, so both number fields are non-null here.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ThousandsSeparator.addThousandsSeparator(ageField);
        ThousandsSeparator.addThousandsSeparator(experienceField);
    }

    /**
     * Opens a single-choice picker, with camera, for the first photo. A result keeps the first
     * file's path and shows its thumbnail; an empty result or a cancel keeps the earlier choice.
     * Each result re-checks both paths, so the next button appears once both photos are picked, in
     * either order.
     */
    protected void refresh() {
        Album.image(this) // Image selection.
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult((ArrayList<AlbumFile> result) -> {
                    int size = result.size();
                    if (size > 0) {
                        AlbumFile img = result.get(0);
                        firstPhotoPath = img.getPath();
                        firstPhotoView.setImageURI(Uri.fromFile(new File(img.getThumbPath())));
                    }
                    nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
                })
                .onCancel((String result) -> {
                })
                .start();
    }

    /**
     * Same as refresh, but for the second photo and secondPhotoPath.
     */
    protected void pickSecondPhoto() {
        Album.image(this) // Image selection.
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult((ArrayList<AlbumFile> result) -> {
                    int size = result.size();
                    if (size > 0) {
                        AlbumFile img = result.get(0);
                        secondPhotoPath = img.getPath();
                        secondPhotoView.setImageURI(Uri.fromFile(new File(img.getThumbPath())));
                    }
                    nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
                })
                .onCancel((String result) -> {
                }).start();
    }

    /**
     * Checks run in order and stop at the first failure: an empty field shakes; an age under 18,
     * an age over 90, or experience above age minus 18 shows a dialog. The fields are written and
     * the photos saved only when every check passes.
     */
    protected void validateAndSave() {
        if (TextUtils.isEmpty(ageField.getText())) {
            YoYo.with(Techniques.Shake).playOn(ageField);
            return;
        }

        if (TextUtils.isEmpty(experienceField.getText())) {
            YoYo.with(Techniques.Shake).playOn(experienceField);
            return;
        }

        if (Integer.valueOf(ageField.getText().toString()) < 18) {
            new MaterialDialog.Builder(this)
                    .content("Возраст не должен быть меньше 18 лет")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        if (Integer.valueOf(ageField.getText().toString()) > 90) {
            new MaterialDialog.Builder(this)
                    .content("Возраст не должен быть больше 90 лет")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        // Experience may be at most age minus 18. For age 25 the limit is 7, so an experience of 8
        // fails here because 25 - 18 = 7 < 8.
        if (Integer.valueOf(ageField.getText().toString()) - 18 < Integer.valueOf(experienceField.getText().toString())) {
            new MaterialDialog.Builder(this)
                    .content("Не верно указан стаж вождения")
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return;
        }

        // Stores "on" only when the male button is checked; any other choice, or none, gives
        // "off". Age and experience are stored as the entered text.
        session.getInsurance().getDrivers().get(driverIndex).setSex(genderGroup.getCheckedRadioButtonId() == R.id.maleRadioButton ? "on" : "off");
        session.getInsurance().getDrivers().get(driverIndex).setAge(ageField.getText().toString());
        session.getInsurance().getDrivers().get(driverIndex).setDriverAge(experienceField.getText().toString());

        // Shown before saveImages; it is hidden again by openNextScreen or by the catch in
        // saveImages.
        progressDialog.show();
        saveImages();
    }

    /**
     * Compresses both photos to JPEG, at most 1500 px per side, into the app's private cache
     * directory, and stores the results on this driver.
     */
    protected void saveImages() {
        try {
            // Each compressed file is set on the driver as soon as it is ready, so the first photo
            // is stored even if the second one then fails.
            session.getInsurance().getDrivers().get(driverIndex).setDriverLicensePhoto1(new Compressor(this)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));
            session.getInsurance().getDrivers().get(driverIndex).setDriverLicensePhoto2(new Compressor(this)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));
        } catch (Exception e) {
            // On a compression error the dialog is dismissed and the user stays on this screen.
            runOnUiThread(progressDialog::hide);
            return;
        }
        // Reached only when both compressions finished without an exception.
        openNextScreen();
    }

    /**
     * Hides the dialog, then opens either the driver screen for driverIndex + 1 or contact info.
     * With a count of 2, index 0 opens index 1, while index 1 opens contact info because 2 >= 2.
     */
    protected void openNextScreen() {
        progressDialog.hide();
        startActivity(
                driverIndex + 1 >= session.getInsurance().getDriversCount() ? PandoraInsuranceContactInfoActivity_.builder(this).get() : PandoraInsuranceDriverInfoActivity_.createIntent(this).get().putExtra("driverIndex", driverIndex + 1)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;

        // A recreated or re-opened screen reuses its driver record; only a fresh first screen appends.
        if (savedInstanceState != null) {
            driverIndex = savedInstanceState.getInt("driverIndex");
        } else if (getIntent().hasExtra("driverIndex")) {
            driverIndex = getIntent().getIntExtra("driverIndex", 0);
            // Pads the list with empty records up to this index, so get(driverIndex) works even
            // when earlier records are missing.
            while (session.getInsurance().getDrivers().size() <= driverIndex) {
                session.getInsurance().getDrivers().add(new DriverInsurance());
            }
        } else {
            session.getInsurance().getDrivers().add(new DriverInsurance());
            // The new record is the last one. After the drivers screen resets the list, this index
            // is 0.
            driverIndex = session.getInsurance().getDrivers().size() - 1;
        }

        setTitle(String.format("Информация о водителе #%d", driverIndex + 1));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821362));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated screen take its index from here instead of the intent, without
        // appending another record.
        outState.putInt("driverIndex", driverIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
