/*
 * Collects the two passport photos for the Sputnik wizard. Each image is chosen from the gallery
 * or camera through the Album picker, its thumbnail is shown, and the continue button becomes
 * visible only when both paths are set. On continue, showProgressAndCompress compresses both
 * originals to JPEG files in the cache directory, stores them on the session wizard as passport
 * images 1 and 2, and opens the contact info screen; the note screen later uploads these files as
 * file_3_0 and file_3_1.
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

public class PandoraSputnikPassportActivity extends BaseActivity {

    protected TextView continueButton;

    protected ImageView firstPhotoView;

    protected ImageView secondPhotoView;

    /**
     * Paths of the picked originals; null until a pick, and a later pick replaces the value.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;

    private ProgressDialog progressDialog;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Hidden at setup so continue cannot run compression before both paths exist.
        continueButton.setVisibility(View.INVISIBLE);
    }

    protected void pickPhotoFirst() {


        // Single image, camera allowed, grid of three columns; the result arrives through
        // onFirstPhotoSelected.
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> onFirstPhotoSelected(result))
                .onCancel(result -> onFirstPhotoCancelled(result))
                .start();
    }

    private void onFirstPhotoSelected(ArrayList result) {
        // An empty result leaves the earlier path and thumbnail untouched, but the button
        // visibility is still recomputed.
        if (result.size() > 0) {
            AlbumFile album = (AlbumFile) result.get(0);

            firstPhotoPath = album.getPath();
            firstPhotoView.setImageURI(Uri.fromFile(new File(album.getThumbPath())));
        }
        // Example: first photo picked, second still null gives INVISIBLE; once both are set it
        // becomes VISIBLE.
        continueButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Cancelling keeps any earlier selection.
     */
    private static void onFirstPhotoCancelled(String result) {

    }

    protected void pickSecondPhoto() {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> onSecondPhotoSelected(result))
                .onCancel(result -> onSecondPhotoCancelled(result))
                .start();
    }

    private void onSecondPhotoSelected(ArrayList result) {
        if (result.size() > 0) {
            AlbumFile album = (AlbumFile) result.get(0);

            secondPhotoPath = album.getPath();
            secondPhotoView.setImageURI(Uri.fromFile(new File(album.getThumbPath())));
        }
        continueButton.setVisibility(TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath) ? View.INVISIBLE : View.VISIBLE);
    }

    private static void onSecondPhotoCancelled(String result) {

    }

    protected void showProgressAndCompress() {
        progressDialog.show();
        compressPhotos();
    }

    /**
     * Compresses synchronously on the calling thread. Each file is stored on the wizard as soon as
     * it is made, so if the second throws, image 1 is already new while image 2 keeps its old
     * value.
     */
    protected void compressPhotos() {
        try {
            // JPEG at quality 80, bounded by 1500 px in width and height, written under the cache
            // directory.
            session.getSputnikWizard().setPassportImage1Photo(new Compressor(this)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));

            session.getSputnikWizard().setPassportImage2Photo(new Compressor(this)
                    .setQuality(80)
                    .setMaxWidth(1500)
                    .setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));
        }
        catch (Exception e) {
            // runOnUiThread lets this error path touch the dialog and toast even if compression is
            // called off the main thread; on the main thread it runs at once.
            runOnUiThread(() -> {
                progressDialog.hide();
                Toast.makeText(this, "Произошла ошибка во время обработки данных", Toast.LENGTH_LONG).show();
            });
            return;
        }
        // Reached only after both files were compressed and stored.
        openContactInfo();
    }

    protected void openContactInfo() {
        progressDialog.hide();

        startActivity(PandoraSputnikContactInfoActivity_
                .createBuilder(this)
                .get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipThemeSetup = true;
        pinRequired = false;

        super.onCreate(savedInstanceState);
        // Unlike the note screen, this dialog is left cancellable, so the back key can hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_loading_text));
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
