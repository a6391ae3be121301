/*
 * Collects two passport photos with the same pick-and-preview flow as the PTS screen. It
 * compresses both to JPEG at quality 70, at most 1500x1500 px, into the cache directory, and
 * stores them on the session's insurance object. After success it branches on the insurance type:
 * when isOsago() is true it opens the drivers screen, otherwise the car parameters screen.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;

import id.zelory.compressor.Compressor;

public class PandoraInsurancePassportActivity
        extends BaseActivity {

    protected TextView nextButton;

    protected ImageView firstPhotoView;
    protected ImageView secondPhotoView;

    private String firstPhotoPath;
    private String secondPhotoPath;

    private ProgressDialog progressDialog;


    @Override
    public void setupToolbar() {
        super.setupToolbar();
        nextButton.setVisibility(View.INVISIBLE);
    }

    protected void refresh() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setFirstPhoto)
                .onCancel(PandoraInsurancePassportActivity::onCancelSecondPhoto).start();
    }

    protected void pickSecondPhoto() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setSecondPhoto)
                .onCancel(PandoraInsurancePassportActivity::onCancelFirstPhoto).start();
    }

    /**
     * Unlike the PTS screen, visibility is recomputed only when a file was picked, so an empty
     * result changes nothing. Example: first path set and second empty gives INVISIBLE; a second
     * pick then gives VISIBLE.
     */
    private void setSecondPhoto(ArrayList result) {
        if (result.size() > 0) {
            AlbumFile albumFile = (AlbumFile) result.get(0);
            secondPhotoPath = albumFile.getPath();
            secondPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
            nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);

        }
    }

    /**
     * Cancel callbacks are empty, so a cancelled pick keeps the current photo.
     */
    private static void onCancelFirstPhoto(String result) {

    }

    private void setFirstPhoto(ArrayList result) {
        if (result.size() > 0) {
            AlbumFile albumFile = (AlbumFile) result.get(0);
            firstPhotoPath = albumFile.getPath();
            firstPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
            nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private static void onCancelSecondPhoto(String result) {

    }

    /**
     * Relies on onCreate having created the dialog before any tap on next.
     */
    protected void startCompression() {
        progressDialog.show();
        compressAndUpload();
    }

    protected void compressAndUpload() {
        // A failure in either compression dismisses the dialog and stays on this screen. A first
        // photo already set on the insurance object is kept.
        try {
            session.getInsurance().setPassportImage1Photo(new Compressor(this)
                    .setQuality(70)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));

            session.getInsurance().setPassportImage2Photo(new Compressor(this)
                    .setQuality(70)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));

        } catch (Exception e) {
            progressDialog.dismiss();
            return;
        }

        proceedToNext();
    }

    protected void proceedToNext() {
        // The dialog is dismissed rather than hidden before leaving, and the next screen is chosen
        // from the insurance type.
        progressDialog.dismiss();
        Intent intent;
        // When isOsago() is true the drivers screen opens; otherwise the car parameters screen
        // opens. Both builders take this activity as the context.
        if (session.getInsurance().isOsago())
            intent = PandoraInsuranceDriversActivity_.createIntent(this).get();
        else
            intent = PandoraInsuranceCarParametersActivity_.intentBuilder(this).get();

        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent setup sees it. pinRequired is forced false after
        // the parent setup and again after each onPause.
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821362));
        progressDialog.setCancelable(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
