/*
 * Lets the user choose two photos from the gallery or camera, shows their thumbnails, and shows
 * the submit button only when both paths are set. submit shows a non-cancelable progress dialog
 * and calls compressAndUpload, which shrinks both images, stores them in the session's insurance
 * wizard and calls navigateNext. navigateNext hides the dialog and opens the passport or PTS
 * screen according to the wizard's isOsago flag. The two path fields are shared by the pickers and
 * the compressor.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;

import id.zelory.compressor.Compressor;

public class PandoraInsuranceSTSActivity extends BaseActivity
{

    /**
     * Null until a photo is picked; TextUtils.isEmpty treats null and an empty path alike, so
     * either keeps submit hidden.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;
    protected ImageView firstPhotoView;
    protected ImageView secondPhotoView;
    protected TextView submitButton;
    protected TextView hintView;
    private ProgressDialog progressDialog;

    /**
     * An empty result list leaves the old path and preview in place, but visibility is still
     * recomputed. The thumbnail is shown while the full path is kept for compression.
     */
    private void onSecondPhotoPicked(ArrayList arraylist)
    {
        if (arraylist.size() > 0)
        {
            AlbumFile albumfile = (AlbumFile)arraylist.get(0);
            secondPhotoPath = albumfile.getPath();
            secondPhotoView.setImageURI(Uri.fromFile(new File(albumfile.getThumbPath())));
        }
        // The submit button appears only once both photos are chosen
        short word0;
        TextView textview;
        // 4 and 0 are View.INVISIBLE and View.VISIBLE. For example, a second photo picked while
        // firstPhotoPath is still null gives 4, and both set gives 0.
        if (TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath))
            word0 = 4;
        else
            word0 = 0;
        textview = submitButton;
        textview.setVisibility(word0);
    }

    /**
     * Does nothing, so after a cancel the earlier pick and its preview remain.
     */
    private static void onSecondPickCancelled(String s)
    {
    }

    /**
     * Checks both paths like onSecondPhotoPicked, so the two photos can be picked in either order.
     */
    private void onFirstPhotoPicked(ArrayList arraylist)
    {
        if (arraylist.size() > 0)
        {
            AlbumFile albumfile = (AlbumFile)arraylist.get(0);
            firstPhotoPath = albumfile.getPath();
            firstPhotoView.setImageURI(Uri.fromFile(new File(albumfile.getThumbPath())));
        }
        short word0;
        TextView textview;
        if (TextUtils.isEmpty(firstPhotoPath) || TextUtils.isEmpty(secondPhotoPath))
            word0 = 4;
        else
            word0 = 0;
        textview = submitButton;
        textview.setVisibility(word0);
    }

    private static void onFirstPickCancelled(String s)
    {
    }

    /**
     * Opens a single-choice image picker with the camera allowed and a three-column grid; the
     * choice arrives later through onResult or onCancel.
     */
    protected void refresh()
    {
        Album.image(this).singleChoice().camera(true).columnCount(3).onResult(new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> arraylist)
            {
                onFirstPhotoPicked(arraylist);
            }
        }).onCancel(new Action<String>() {
            @Override
            public void onAction(String s)
            {
                onFirstPickCancelled(s);
            }
        }).start();
    }

    /**
     * Touches the dialog and starts an activity, so it must run on the main thread even when
     * compressAndUpload ran elsewhere.
     */
    protected void navigateNext()
    {
        progressDialog.hide();
        Intent intent;
        if (session.getInsurance().isOsago())
            intent = PandoraInsurancePassportActivity_.builderFor(this).get();
        else
            intent = PandoraInsurancePTSActivity_.createIntentBuilder(this).get();
        startActivity(intent);
    }

    /**
     * Submit starts hidden because no photo has been picked yet. hintView shows only when isOsago
     * is true, which needs a wizard already in the session.
     */
    @Override
    public void setupToolbar()
    {
        super.setupToolbar();
        TextView textview = submitButton;
        int word0 = 4;
        textview.setVisibility(word0);
        TextView textview1 = hintView;
        boolean flag = session.getInsurance().isOsago();
        word0 = 4;
        if (flag)
            word0 = 0;
        textview1.setVisibility(word0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
        // Non-cancelable, so back can't dismiss it while compression runs; it is hidden only in
        // navigateNext or in the error handler.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821362));
        progressDialog.setCancelable(false);
    }

    protected void pickSecondPhoto()
    {
        Album.image(this).singleChoice().camera(true).columnCount(3).onResult(new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> arraylist)
            {
                onSecondPhotoPicked(arraylist);
            }
        }).onCancel(new Action<String>() {
            @Override
            public void onAction(String s)
            {
                onSecondPickCancelled(s);
            }
        }).start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pinRequired = false;
    }

    /**
     * Both images are limited to 1500x1500 JPEG at quality 80 and written to the app's private cache
     * directory.
     */
    protected void compressAndUpload()
    {
        try
        {
            // If the first image compresses and the second throws, the first stays stored in the
            // wizard while the flow stops with the error toast.
            session.getInsurance().setStsImage1Photo(new Compressor(this).setQuality(80).setMaxWidth(1500).setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(firstPhotoPath)));
            session.getInsurance().setStsImage2Photo(new Compressor(this).setQuality(80).setMaxWidth(1500).setMaxHeight(1500)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                    .compressToFile(new File(secondPhotoPath)));
        }
        catch (Exception exception)
        {
            // Compression failures stop the flow and are reported to the user
            runOnUiThread(() -> {
                progressDialog.hide();
                Toast.makeText(this, "Произошла ошибка во время обработки данных", Toast.LENGTH_LONG).show();
            });
            return;
        }
        // Runs only when both photos were compressed.
        navigateNext();
    }

    /**
     * The dialog shown here is closed by navigateNext on success or by the catch block in
     * compressAndUpload on failure.
     */
    protected void submit()
    {
        progressDialog.show();
        compressAndUpload();
    }
}
