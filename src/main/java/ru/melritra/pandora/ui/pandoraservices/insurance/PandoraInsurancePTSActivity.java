/*
 * Collects two photos for the insurance request, compresses both, stores them on the session's
 * insurance object and then opens the passport screen. Tapping a photo slot opens a single-choice
 * gallery with a camera option; a pick stores the original file path and shows the thumbnail. The
 * next button is visible only while both paths are non-empty. Tapping it shows a non-cancelable
 * progress dialog, then compresses and continues.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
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

public class PandoraInsurancePTSActivity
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
        // Hidden at start because no photo is picked yet; the two pick handlers make it visible
        // once both paths are set.
        nextButton.setVisibility(View.INVISIBLE);
    }

    protected void refresh() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setFirstPhoto)
                .onCancel(PandoraInsurancePTSActivity::onCancelSecondPhoto).start();
    }

    protected void pickSecondPhoto() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setSecondPhoto)
                .onCancel(PandoraInsurancePTSActivity::onCancelFirstPhoto).start();
    }

    /**
     * Only the first picked file is used. An empty result keeps the old path, yet visibility is
     * still recomputed. Example: a second photo with no first gives INVISIBLE, and both paths set
     * gives VISIBLE.
     */
    private void setSecondPhoto(ArrayList result) {
        if (result.size() > 0) {
            AlbumFile albumFile = (AlbumFile) result.get(0);
            secondPhotoPath = albumFile.getPath();
            secondPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
        }
        nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Both cancel callbacks are empty, so cancelling a pick keeps the current photo and path.
     */
    private static void onCancelFirstPhoto(String result) {

    }

    private void setFirstPhoto(ArrayList result) {
        if (result.size() > 0) {
            AlbumFile albumFile = (AlbumFile) result.get(0);
            firstPhotoPath = albumFile.getPath();
            firstPhotoView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
        }
        nextButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
    }

    private static void onCancelSecondPhoto(String result) {

    }

    protected void startCompression() {
        progressDialog.show();
        compressAndUpload();
    }

    protected void compressAndUpload() {

        // If either compression throws, the dialog is hidden and the screen stays. A first photo
        // already stored on the insurance object is left there.
        try {
            // Both images are scaled to at most 1500x1500 px and written as JPEG into the app's
            // private cache directory before upload.
            session.getInsurance().setPtsImage1Photo(new Compressor(this)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));

            session.getInsurance().setPtsImage2Photo(new Compressor(this)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));

        } catch (Exception e) {
            // Posted through runOnUiThread because this method can run off the main thread; the
            // subclass runs it on a background executor.
            runOnUiThread(progressDialog::hide);
            return;
        }

        proceedToPassport();
    }

    protected void proceedToPassport() {
        progressDialog.hide();
        startActivity(PandoraInsurancePassportActivity_.builderFor(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // skipThemeSetup is set before super.onCreate so the parent setup sees it, and pinRequired
        // is forced false after the parent has run.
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
        // pinRequired is cleared again after the parent's pause handling.
        pinRequired = false;
    }
}
