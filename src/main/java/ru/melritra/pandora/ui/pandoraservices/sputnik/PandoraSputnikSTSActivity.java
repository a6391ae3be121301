/*
 * Lets the user pick two photos through the Album picker, one per image view, shows their
 * thumbnails and reveals the send button only once both have a path. Sending shows a progress
 * dialog, compresses both photos into the cache directory, stores them on the session's wizard and
 * opens the passport screen. If that fails, the dialog is hidden and a toast appears instead.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import id.zelory.compressor.Compressor;

public class PandoraSputnikSTSActivity extends BaseActivity{

    protected TextView sendButton;

    protected ImageView firstImageView;

    protected ImageView secondImageView;

    private ProgressDialog progressDialog;
    private String firstImagePath;
    private String secondImagePath;

    /**
     * Runs once the views are bound; the send button starts hidden because no photo path is set
     * yet.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        sendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * A single-choice picker with a camera option and three columns; its result goes to
     * setFirstImage, and a cancel does nothing, so the earlier choice stays.
     */
    protected void refresh(){
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setFirstImage)
                .onCancel(PandoraSputnikSTSActivity::onFirstImageCancelled)
                .start();
    }

    protected void pickSecondImage(){
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(this::setSecondImage)
                .onCancel(PandoraSputnikSTSActivity::onSecondImageCancelled)
                .start();
    }

    /**
     * An empty result keeps the previous path, but visibility is recomputed either way. For
     * example, a set first path with a still-null second path gives INVISIBLE, and two set paths
     * give VISIBLE. The full path is kept for compression, while the thumbnail is only for
     * display.
     */
    private void setFirstImage(ArrayList<AlbumFile> image){
        if (image.size()>0){
            AlbumFile albumFile = image.get(0);
            firstImagePath = albumFile.getPath();
            firstImageView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
        }
        sendButton.setVisibility(TextUtils.isEmpty(firstImagePath)||TextUtils.isEmpty(secondImagePath)? View.INVISIBLE: View.VISIBLE);
    }

    private static void onFirstImageCancelled(String acion){
    }

    private void setSecondImage(ArrayList<AlbumFile> image){
        if (image.size()>0){
            AlbumFile albumFile = image.get(0);
            secondImagePath = albumFile.getPath();
            secondImageView.setImageURI(Uri.fromFile(new File(albumFile.getThumbPath())));
        }
        sendButton.setVisibility(TextUtils.isEmpty(firstImagePath)||TextUtils.isEmpty(secondImagePath)? View.INVISIBLE: View.VISIBLE);
    }

    private static void onSecondImageCancelled(String acion){
    }

    /**
     * The dialog is shown on the calling thread first; compressImagesInBackground may then run on
     * another thread, which is why its failure path and openPassportActivity reach views through
     * the UI thread.
     */
    protected void startSending(){
        progressDialog.show();
        compressImagesInBackground();
    }

    /**
     * Any exception stops the flow before navigation, and the first photo may already be stored on
     * the wizard when the second one fails. The dialog hide and the toast are posted with
     * runOnUiThread because this method can run off the UI thread.
     */
    protected void compressImagesInBackground(){
        try {
            // Each photo is fitted within 1500x1500, saved as JPEG at quality 80 in the app's
            // private cache directory, and stored on the request.
            session.getSputnikWizard().setStsImage1Photo(new Compressor(this)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstImagePath)));
            session.getSputnikWizard().setStsImage2Photo(new Compressor(this)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondImagePath)));
        } catch (Exception ignore){
            runOnUiThread(() -> {
                progressDialog.hide();
                Toast.makeText(this, "Произошла ошибка во время обработки данных", Toast.LENGTH_LONG).show();
            });
            return;
        }

        openPassportActivity();
    }

    /**
     * Hides the dialog before starting the passport screen; the intent carries no extras.
     */
    protected void openPassportActivity(){
        progressDialog.hide();
        startActivity(PandoraSputnikPassportActivity_.newIntent(PandoraSputnikSTSActivity.this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate, and the dialog is created right after it, so it
        // exists before any click can call startSending.
        skipThemeSetup = true;
        pinRequired = false;
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
