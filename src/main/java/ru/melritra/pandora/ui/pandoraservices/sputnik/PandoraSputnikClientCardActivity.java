/*
 * Lets the user pick or shoot one photo, shows its thumbnail and then saves it. Saving compresses
 * the image into the cache, stores the resulting file in the session's Sputnik wizard and opens
 * the next screen. A progress dialog is shown from the start of saving until the next screen opens
 * or an error appears. The PIN requirement is turned off when the screen is created and again on
 * every pause.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;

import id.zelory.compressor.Compressor;

public class PandoraSputnikClientCardActivity extends BaseActivity {

    protected ImageView photoView;

    protected TextView hintView;

    private ProgressDialog progressDialog;

    private String photoPath;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // The hint stays hidden until a photo is chosen, so saving cannot start before photoPath
        // is set.
        hintView.setVisibility(View.INVISIBLE);
    }

    protected void refresh() {
        // Opens the picker in single-choice mode with a camera option and a three-column grid.
        // Cancelling does nothing.
        Album.image(this).singleChoice().camera(true).columnCount(3).onResult(this::onImagesSelected).onCancel(PandoraSputnikClientCardActivity::ignoreCancel).start();
    }

    private void onImagesSelected(ArrayList<AlbumFile> list) {

        // An empty result keeps the earlier photo and the earlier hint state.
        if(list.size() > 0) {

            AlbumFile f_ = list.get(0);
            // The full-size path is kept for compression, while only the thumbnail is shown on
            // screen.
            photoPath = f_.getPath();

            photoView.setImageURI(Uri.fromFile(new File(f_.getThumbPath())));

            hintView.setVisibility(View.VISIBLE);
        }
    }

    private static void ignoreCancel(String message) {}

    protected void startSaving() {
        // The dialog is shown before compression starts and is hidden either in openStsScreen or
        // in the error branch.
        progressDialog.show();
        compressImage();
    }

    protected void compressImage() {

        try {
            // The image is resized to fit within 1500x1500 and stored as a JPEG at quality 80 in
            // the app's private cache folder.
            session.getSputnikWizard().setClientCardPhoto(new Compressor(this).setQuality(80).setMaxWidth(1500).setMaxHeight(1500).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(getCacheDir().getAbsolutePath()).compressToFile(new File(photoPath)));
        }
        catch(Exception e) {
            // Posted to the UI thread because compressImage may run on a background thread.
            runOnUiThread(() -> {
                progressDialog.hide();
                Toast.makeText(this, "Произошла ошибка во время обработки данных", Toast.LENGTH_LONG).show();
            });
            // Returning here skips openStsScreen, so the user stays on this screen and can try
            // again.
            return;
        }

        openStsScreen();
    }

    protected void openStsScreen() {
        progressDialog.hide();

        startActivity(PandoraSputnikSTSActivity_.newIntent(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent sees it while it runs.
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);

        // Cleared after super.onCreate, and cleared again in onPause.
        pinRequired = false;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821120));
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
