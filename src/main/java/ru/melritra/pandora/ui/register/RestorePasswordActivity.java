/*
 * Sends the entered email to an injected interactor while a non-cancelable progress dialog is
 * shown, and closes the screen when a result arrives. refresh validates the email and sends it.
 * The normal result and a retried one both end in dismissAndFinish, which hides the dialog and
 * finishes. A NeedTryAgain event for ConfirmInteractor repeats the request.
 */
package ru.melritra.pandora.ui.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;

import com.squareup.otto.Subscribe;
import unnamed.ConfirmInteractor;

public class RestorePasswordActivity extends BaseActivity {
    /**
     * Filled by the component injector in onCreate and cancelled in onDestroy.
     */
    ConfirmInteractor restoreInteractor;
    protected EditText emailField;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle){
        noActionBar=true;
        super.onCreate(bundle);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821362));
        progressDialog.setCancelable(false);
        // Prefills the email with the session user's login, so emailField must already be bound
        // when this runs.
        emailField.setText(session.getUser().getLogin());
    }
    @Override
    public void onErrorPrepare() {
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        restoreInteractor.cancel();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgainEvent) {
        // Only retries addressed to ConfirmInteractor are acted on; the email is read again from
        // the field at that moment.
        if (needTryAgainEvent.getInteractorClassName().equals(ConfirmInteractor.class.getName())) {
            progressDialog.show();
            restoreInteractor.executeWithCallback(emailField.getText().toString(), this::handleRetryResult);
        }
    }

    public void refresh() {
        if (TextUtils.isEmpty(emailField.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            YoYo.with(Techniques.Shake).playOn(emailField);
            return;
        }
        progressDialog.show();
        restoreInteractor.executeWithCallback(emailField.getText().toString(), this::onRestoreResult);
    }
    private void handleRetryResult(BaseResult baseResult) {
        dismissAndFinish();
    }

    public void closeScreen(){
        finish();
    }

    public void dismissAndFinish(){
        progressDialog.dismiss();
        finish();
    }

    private void onRestoreResult(BaseResult registerResult){
        dismissAndFinish();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the activity leaves the foreground; the request is not cancelled
        // here.
        progressDialog.dismiss();
    }
}
