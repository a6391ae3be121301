/*
 * Sends the Sputnik wizard's collected data to the server as one multipart form and moves on to
 * the finish screen when the server accepts it. refresh reads the photo files and text fields from
 * session.getSputnikWizard(), adds the typed comment, shows a non-cancellable progress dialog and
 * enqueues the request. A successful response opens the finish screen, deletes the photo files and
 * clears the wizard from the session. Other HTTP codes, request failures and exceptions while
 * building the form are each posted as an ErrorEvent on the event bus. progressDialog comes from
 * onCreate and commentView from the subclass's view binding, so both must exist before refresh
 * runs.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.global.ErrorEvent;

import unnamed.EventBusHolder;
import unnamed.SputnikWizard;
import okhttp3.ResponseBody;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

public class PandoraSputnikNoteActivity extends BaseActivity {

    /**
     * Source of the "Text30" part; the subclass assigns it after the layout is set, so it is null
     * before that.
     */
    protected TextView commentView;

    private ProgressDialog progressDialog;

    /**
     * Runs from the button click bound in the subclass. A photo part is added only when the wizard
     * holds that file, while the text parts are always added.
     */
    protected void refresh() {
        try {
            MultipartBody.Builder formDataBuilder = new MultipartBody.Builder();
            // FORM makes the request body multipart/form-data, so each part below carries a
            // Content-Disposition with its name and, for files, a filename.
            formDataBuilder.setType(MultipartBody.FORM);

            // Example: if only the two STS photos are set, the body holds file_2_0 and file_2_1
            // plus the six text parts, with no file_1 or file_3_* part.
            if (session.getSputnikWizard().getClientCardPhoto() != null) {
                formDataBuilder.addFormDataPart("file_1", "client_card.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), session.getSputnikWizard().getClientCardPhoto()));
            }
            if (session.getSputnikWizard().getStsImage1Photo() != null) {
                formDataBuilder.addFormDataPart("file_2_0", "sts_1.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), session.getSputnikWizard().getStsImage1Photo()));
            }
            if (session.getSputnikWizard().getStsImage2Photo() != null) {
                formDataBuilder.addFormDataPart("file_2_1", "sts_2.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), session.getSputnikWizard().getStsImage2Photo()));
            }
            if (session.getSputnikWizard().getPassportImage1Photo() != null) {
                formDataBuilder.addFormDataPart("file_3_0", "passport_1.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), session.getSputnikWizard().getPassportImage1Photo()));
            }
            if (session.getSputnikWizard().getPassportImage2Photo() != null) {
                formDataBuilder.addFormDataPart("file_3_1", "passport_2.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), session.getSputnikWizard().getPassportImage2Photo()));
            }
            // An exception thrown while reading the wizard or adding a part goes to the catch
            // below instead of sending a partial form.
            formDataBuilder.addFormDataPart("fill_44", session.getSputnikWizard().getPhone());
            formDataBuilder.addFormDataPart("email", session.getSputnikWizard().getEmail());
            formDataBuilder.addFormDataPart("Text28", session.getSputnikWizard().getPassword());
            formDataBuilder.addFormDataPart("Text30", commentView.getText().toString());
            formDataBuilder.addFormDataPart("Text29", session.getSputnikWizard().getTariff());
            formDataBuilder.addFormDataPart("Text40", "    ");

            // Shown before the body is built and sent; each exit path (response, failure, catch)
            // hides it again.
            progressDialog.show();
            MultipartBody bodyContainer = formDataBuilder.build();
            // Retrofit's enqueue returns at once and delivers onResponse or onFailure later, on
            // the main thread on Android, so the dialog and startActivity calls there are made
            // from the UI thread.
            PandoraApplication.getComponentInjector().getDocumentApi().getAgreement(bodyContainer).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressDialog.hide();
                    // isSuccessful is true only for HTTP 2xx; any other code leaves the wizard and
                    // its photo files in place, as a failure does.
                    if (!response.isSuccessful()) {
                        EventBusHolder.getInstance().post(new ErrorEvent(getString(R.string.error), getString(R.string.unknown_error), false, this.getClass().getCanonicalName()));
                        return;
                    }
                    // The finish screen is started first; this activity is not finished here, so
                    // it stays on the back stack.
                    startActivity(PandoraSputnikFinishActivity_.createBuilder(PandoraSputnikNoteActivity.this).get());
                    // Runs before setSputnikWizard(null), so getSputnikWizard() here still reads
                    // the wizard's photos; any exception is swallowed inside.
                    deleteTempFiles();
                    PandoraSputnikNoteActivity.this.session.setSputnikWizard((SputnikWizard) null);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.hide();
                    EventBusHolder.getInstance().post(new ErrorEvent(getString(R.string.error), getString(R.string.unknown_error), false, this.getClass().getCanonicalName()));
                    // Temp photos are kept after a failure, so a retry from this screen can send
                    // the photo parts again.
                }
            });
        } catch (Exception e) {
            // Covers only synchronous errors in building and enqueueing; a request that fails in
            // transit reaches onFailure instead.
            progressDialog.hide();
            EventBusHolder.getInstance().post(new ErrorEvent(getString(R.string.error_title), "Произошла ошибка во время обработки данных", false, this.getClass().getCanonicalName()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so anything the base class does during onCreate
        // already sees these values.
        skipThemeSetup = true;
        pinRequired = false;

        super.onCreate(savedInstanceState);
        // Created after super.onCreate; non-cancellable so the back key cannot hide it while the
        // upload runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.temp_files_preparing_inform));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.hide();
    }

    /**
     * Deletes each photo file the wizard holds, skipping nulls; File.delete reports a missing file
     * by returning false, and that result is ignored.
     */
    private void deleteTempFiles() {
        try {
            if (session.getSputnikWizard().getClientCardPhoto() != null) {
                session.getSputnikWizard().getClientCardPhoto().delete();
            }

            if (session.getSputnikWizard().getStsImage1Photo() != null) {
                session.getSputnikWizard().getStsImage1Photo().delete();
            }

            if (session.getSputnikWizard().getStsImage2Photo() != null) {
                session.getSputnikWizard().getStsImage2Photo().delete();
            }

            if (session.getSputnikWizard().getPassportImage1Photo() != null) {
                session.getSputnikWizard().getPassportImage1Photo().delete();
            }

            if (session.getSputnikWizard().getPassportImage2Photo() != null) {
                session.getSputnikWizard().getPassportImage2Photo().delete();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset after super.onPause, so the value left on the activity after each pause is false.
        pinRequired = false;
    }
}
