/*
 * Collects car details for an insurance request: three pick-list dialogs, four yes/no radio
 * groups, mileage, price and optional franchise inputs, and two photos. Dialog choices go into
 * session.getInsurance() as soon as they are picked. On submit, the form is validated and written
 * there in one pass; then both photos are compressed, stored in the same object, and the drivers
 * screen opens. Views are bound and clicks wired by the generated subclass, which also runs
 * processPhotos off the UI thread and openDriversScreen back on it.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import id.zelory.compressor.Compressor;
import unnamed.ThousandsSeparator;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraInsuranceCarParametersActivity extends BaseActivity {
  protected ImageView firstPhotoView;
  protected ImageView secondPhotoView;
  TextView regionView;
  TextView frequencyView;
  TextView countryView;
  RadioGroup firstToggleGroup;
  EditText mileageEdit;
  EditText priceEdit;
  RadioGroup franchiseGroup;
  EditText franchiseEdit;
  LinearLayout franchiseLayout;
  RadioGroup secondToggleGroup;
  RadioGroup thirdToggleGroup;
  RadioGroup fourthToggleGroup;
  /**
   * Full image path from the first picker, used by processPhotos for compression. It stays null
   * until a photo is picked.
   */
  private String firstPhotoPath;
  private String secondPhotoPath;
  /**
   * Created in onCreate and made non-cancelable. openDriversScreen hides it before leaving.
   */
  private ProgressDialog progressDialog;

  /**
   * Called after the views are bound, so the fields used here are already set. The franchise block
   * starts hidden until its "yes" button is checked.
   */
  @Override public void setupToolbar() {
    super.setupToolbar();

    franchiseLayout.setVisibility(View.GONE);

    franchiseGroup.setOnCheckedChangeListener(this::onFranchiseChecked);

    ThousandsSeparator.addThousandsSeparator(mileageEdit);
    ThousandsSeparator.addThousandsSeparator(priceEdit);
    ThousandsSeparator.addThousandsSeparator(franchiseEdit);
  }

  private void onFranchiseChecked(RadioGroup group, int checkedId) {
    // Any other id, including -1 when the group is cleared, hides the franchise input again.
    franchiseLayout.setVisibility((checkedId == R.id.franchise_yes) ? View.VISIBLE : View.GONE);
  }

  /**
   * Opens a single-choice image picker with the camera enabled and three columns. The result fills
   * the second photo slot through onSecondPhotoSelected.
   */
  protected void refresh() {
    Album.image(this).singleChoice().camera(true).columnCount(3).onResult(this::onSecondPhotoSelected).onCancel(PandoraInsuranceCarParametersActivity::onSecondPhotoCancel).start();
  }

  private void onSecondPhotoSelected(ArrayList<AlbumFile>        result    ) {
    // An empty result keeps the earlier path and image. The full path is kept for compression,
    // while only the thumbnail is shown.
    if (result.size() > 0) {
      AlbumFile file = result.get(0);
      secondPhotoPath = file.getPath();

      secondPhotoView.setImageURI(Uri.fromFile(new File(file.getThumbPath())));
    }
  }

  /**
   * Cancelling does nothing, so any earlier choice remains.
   */
  private static void onSecondPhotoCancel(String message      ) {}

  protected void pickFirstPhoto() {
    Album.image(this).singleChoice().camera(true).columnCount(3).onResult(this::onFirstPhotoSelected).onCancel(PandoraInsuranceCarParametersActivity::onFirstPhotoCancel).start();
  }

  private void onFirstPhotoSelected(ArrayList<AlbumFile>        result    ) {
    if (result.size() > 0) {
      AlbumFile file = result.get(0);
      firstPhotoPath = file.getPath();

      firstPhotoView.setImageURI(Uri.fromFile(new File(file.getThumbPath())));
    }
  }

  private static void onFirstPhotoCancel(String message      ) {}

  public void showRegionDialog() {
    final String[] items = {"Россия", "Россия и страны зарубежья"};

    // No item is preselected (-1). The items array is captured so the callback can map the index
    // back to its text.
    new MaterialDialog.Builder(this).items(items).itemsCallbackSingleChoice(-1, (dialog, itemView, selectedIndex, text) -> onRegionSelected(items, dialog, itemView, selectedIndex, text)).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).build().show();
  }

  private boolean onRegionSelected(String[] items, MaterialDialog dialog, View itemView, int selectedIndex, CharSequence text) {
    // A negative index means nothing was chosen; the callback returns false and leaves both the
    // session and the label alone.
    if (selectedIndex < 0) return false;
    // The same text later reaches setCurrentLocation in submitForm through regionView. For
    // example, picking index 1 stores "Россия и страны зарубежья" as both area and current
    // location.
    session.getInsurance().setArea(items[selectedIndex]);

    regionView.setText(items[selectedIndex]);

    return true;
  }

  public void showFrequencyDialog() {
    final String[] items = {"Никогда", "Один раз", "Несколько раз", "Не помню"};

    new MaterialDialog.Builder(this).items(items).itemsCallbackSingleChoice(-1, (dialog, itemView, selectedIndex, text) -> onFrequencySelected(items, dialog, itemView, selectedIndex, text)).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).build().show();
  }

  private boolean onFrequencySelected(String[] items, MaterialDialog dialog, View itemView, int selectedIndex, CharSequence text) {
    if (selectedIndex < 0) return false;
    // Stores the picked one of the four answers as buyType and mirrors it in frequencyView.
    session.getInsurance().setBuyType(items[selectedIndex]);

    frequencyView.setText(items[selectedIndex]);

    return true;
  }

  public void showCountryDialog() {
    final String[] items =
        {"Не установлено", "Pandora DX 90BT", "PanDECT X-1000BTR",
            "Pandora E545 / S745", "PanDECT X-19XX + BTR-101",
            "PanDECT X-3XXX + NAV-035BT", "Pandora DXL 39XX + NAV-035BT + RR-102",
            "Pandora DXL 49XX + BTR-101", "Pandora DXL 5XXX",
            "Pandora NAV-08 + тариф «Маяк-SMART»",
            "Pandora E545 / S745 + служба Pandora-СПУТНИК",
            "PanDECT X-19XX + BTR-101 + служба Pandora-СПУТНИК",
            "PanDECT X-3XXX + NAV-035BT + служба Pandora-СПУТНИК",
            "Pandora DXL 39XX + NAV-035BT + RR-102 + служба Pandora-СПУТНИК",
            "Pandora DXL 49XX + BTR-101 + служба Pandora-СПУТНИК",
            "Pandora DXL 5XXX + служба Pandora-СПУТНИК", "Pandora-СПУТНИК",
            "Другая система"};

    // Eighteen options, where index 0 is the "not installed" entry and the last is "other".
    new MaterialDialog.Builder(this).items(items).itemsCallbackSingleChoice(-1, (dialog, itemView, selectedIndex, text) -> onCountrySelected(items, dialog, itemView, selectedIndex, text)).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).build().show();
  }

  private boolean onCountrySelected(String[] items, MaterialDialog dialog, View itemView, int selectedIndex, CharSequence text) {
    if (selectedIndex < 0) return false;
    // submitForm calls setModel again with countryView's text, so the label's content at submit
    // time is what counts in the end.
    session.getInsurance().setModel(items[selectedIndex]);

    countryView.setText(items[selectedIndex]);

    return true;
  }

  /**
   * Each check shows a dialog and returns at the first failure, so nothing is written to the
   * session unless every check passes.
   */
  public void submitForm() {
    if (TextUtils.isEmpty(mileageEdit.getText())) {
      new MaterialDialog.Builder(this).content("Укажите пробег").positiveText(android.R.string.ok).build().show();
      return;
    }

    // The limit is inclusive: "500000" passes and "500001" is rejected.
    if (Integer.valueOf(mileageEdit.getText().toString()) > 500_000) {
      new MaterialDialog.Builder(this).content("Пробег не может превышать 500 000 км").positiveText(android.R.string.ok).build().show();
      return;
    }

    if (TextUtils.isEmpty(priceEdit.getText())) {
      new MaterialDialog.Builder(this).content("Укажите стоимость").positiveText(android.R.string.ok).build().show();
      return;
    }

    // Exactly 500 000 passes; "499999" is rejected.
    if (Integer.valueOf(priceEdit.getText().toString()) < 500_000) {
      new MaterialDialog.Builder(this).content("Стоимость должна быть больше 500 000 руб.").positiveText(android.R.string.ok).build().show();
      return;
    }

    // Franchise checks apply only when "yes" is selected; otherwise the franchise size is still
    // copied from the input field even though it is hidden.
    if (franchiseGroup.getCheckedRadioButtonId() == R.id.franchise_yes) {
      if (TextUtils.isEmpty(franchiseEdit.getText())) {
        new MaterialDialog.Builder(this).content("Укажите размер франшизы").positiveText(android.R.string.ok).build().show();
        return;
      }

      if (TextUtils.isEmpty(franchiseEdit.getText())) {
        new MaterialDialog.Builder(this).content("Укажите размер франшизы").positiveText(android.R.string.ok).build().show();
        return;
      }

      // The minimum is inclusive: 5000 passes and 4999 is rejected.
      if (Integer.valueOf(franchiseEdit.getText().toString()) < 5_000) {
        new MaterialDialog.Builder(this).content("размер франшизы должен быть не менее 5000 руб.").positiveText(android.R.string.ok).build().show();
        return;
      }
    }

    session.getInsurance().setCurrentLocation(regionView.getText().toString());
    // Each yes/no group becomes "on" only when its yes button is checked. An untouched group
    // reports -1 and is saved as "off".
    session.getInsurance().setRepair((firstToggleGroup.getCheckedRadioButtonId() == R.id.firstToggle_yes) ? "on" : "off");
    session.getInsurance().setCost(priceEdit.getText().toString());
    session.getInsurance().setFranchise((franchiseGroup.getCheckedRadioButtonId() == R.id.franchise_yes) ? "on" : "off");
    session.getInsurance().setFranchiseSize(franchiseEdit.getText().toString());
    session.getInsurance().setMileage(mileageEdit.getText().toString());
    session.getInsurance().setSputnikEnabled((thirdToggleGroup.getCheckedRadioButtonId() == R.id.thirdToggle_yes) ? "on" : "off");
    session.getInsurance().setGap((secondToggleGroup.getCheckedRadioButtonId() == R.id.secondToggle_yes) ? "on" : "off");
    session.getInsurance().setCarAccidentType((fourthToggleGroup.getCheckedRadioButtonId() == R.id.fourthToggle_yes) ? "on" : "off");
    session.getInsurance().setModel(countryView.getText().toString());

    // Called last, so the photos are processed only after every form value is in the session.
    processPhotos();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the flag is already in place while the base class runs its
    // onCreate.
    super.skipThemeSetup = true;

    super.onCreate(savedInstanceState);

    pinRequired = false;

    progressDialog = new ProgressDialog(this);

    progressDialog.setMessage(getString(R.string.msg_progress));

    // Not cancelable, so the back key cannot dismiss it.
    progressDialog.setCancelable(false);
  }

  @Override public void onPause() {
    super.onPause();

    pinRequired = false;
  }

  /**
   * Any exception is swallowed. If firstPhotoPath is still null, new File(null) throws
   * NullPointerException, neither photo is stored, and the drivers screen still opens.
   */
  protected void processPhotos() {
    try {
      // Each photo is re-encoded as JPEG at quality 80 into the app's private cache folder, bounded
      // to 1500 by 1500.
      File f1 = new Compressor(this).setQuality(80).setMaxWidth(1500).setMaxHeight(1500).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(getCacheDir().getAbsolutePath()).compressToFile(new File(firstPhotoPath));

      session.getInsurance().setClientCardPhoto(f1);

      File f2 = new Compressor(this).setQuality(80).setMaxWidth(1500).setMaxHeight(1500).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(getCacheDir().getAbsolutePath()).compressToFile(new File(secondPhotoPath));

      session.getInsurance().setKaskoPhoto(f2);
    }
    catch (Exception e) {}

    // Reached whether or not compression succeeded.
    openDriversScreen();
  }

  protected void openDriversScreen() {
    progressDialog.hide();
    // Hides the progress dialog, then starts the drivers screen through its generated intent
    // builder.
    startActivity(PandoraInsuranceDriversActivity_.createIntent(this).get());
  }
}
