/*
 * Collects registration details, validates them and hands them to injected interactors while a
 * non-cancelable progress dialog is shown. refresh checks the fields in order, then either fetches
 * a token first and registers from its callback, or registers at once. Every result path ends in
 * openSuccessScreen, which opens the success activity and finishes this one. A NeedTryAgain event
 * naming RegisterInteractor repeats the request. The dialog is created in setupToolbar, so it
 * exists only after that hook has run.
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
import ru.melritra.pandora.interactor.impl.params.user.RegisterParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;

import com.squareup.otto.Subscribe;
import unnamed.RegisterInteractor;
import unnamed.TokenInteractor;

public class RegisterActivity extends BaseActivity {
    /**
     * Both interactors are filled by the component injector in onCreate.
     */
    TokenInteractor tokenInteractor;
    RegisterInteractor registerInteractor;
    /**
     * The form fields are assigned by the view-binding subclass, not in this class.
     */
    protected EditText emailField;
    protected EditText passwordField;
    protected EditText repeatPasswordField;
    protected EditText lastNameField;
    protected EditText firstNameField;
    protected EditText phoneField;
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
    }
    /**
     * Hook from the base activity; it only hides the dialog so that the blocked screen can be used
     * again.
     */
    @Override
    public void onErrorPrepare() {
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are cancelled, since refresh may have started either one.
        tokenInteractor.cancel();
        registerInteractor.cancel();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain needTryAgainEvent) {
        // Only retry events for RegisterInteractor are handled and other interactor names are
        // ignored; the retry rebuilds the parameters from the fields as they are now.
        if (needTryAgainEvent.getInteractorClassName().equals(RegisterInteractor.class.getName())) {
            progressDialog.show();
            registerInteractor.executeWithCallback(new RegisterParam(firstNameField.getText().toString(),
                    lastNameField.getText().toString(),phoneField.getText().toString(),emailField.getText().toString(),passwordField.getText().toString()), this::handleRetryResult);
        }
    }

    public void refresh() {
        if (TextUtils.isEmpty(emailField.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            YoYo.with(Techniques.Shake).playOn(emailField);
            return;
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
            return;
        } else if (TextUtils.isEmpty(repeatPasswordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(repeatPasswordField);
            return;
        }else if (!repeatPasswordField.getText().toString().equals(passwordField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordField);
            YoYo.with(Techniques.Shake).playOn(repeatPasswordField);
            return;
        }else if (TextUtils.isEmpty(lastNameField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(lastNameField);
            return;
        }else if (TextUtils.isEmpty(firstNameField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(firstNameField);
            return;
        }
        progressDialog.show();
        // Without a stored token one has to be obtained before registering
        if (TextUtils.isEmpty(session.getSettings().getToken())) {
            tokenInteractor.executeWithCallback(null, this::handleTokenResult);
        } else{
            registerInteractor.executeWithCallback(new RegisterParam(firstNameField.getText().toString(),
                    lastNameField.getText().toString(),phoneField.getText().toString(),emailField.getText().toString(),passwordField.getText().toString()), this::onRegisterWithTokenDone);}

    }


    public void sendRegisterRequest(){
        registerInteractor.executeWithCallback(new RegisterParam(firstNameField.getText().toString(),
                lastNameField.getText().toString(),phoneField.getText().toString(),emailField.getText().toString(),passwordField.getText().toString()), this::onRegisterDone);
    }
    /**
     * The token result itself is not read here; receiving it only triggers the register call.
     */
    private void handleTokenResult(TokenResult bR) {
        sendRegisterRequest();
    }
    private void handleRetryResult(BaseResult bR) {
        openSuccessScreen();
    }

    public void closeScreen(){
        finish();
    }
    /**
     * Finishing right after the start keeps the form off the back stack.
     */
    public void openSuccessScreen(){
        progressDialog.dismiss();
        startActivity(RegisterSuccessActivity_.intentBuilder(this).get());
        finish();
    }
    private void onRegisterDone(BaseResult registerResult){
        openSuccessScreen();
    }
    private void onRegisterWithTokenDone(BaseResult registerResult){
        openSuccessScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the activity leaves the foreground; a running request is not
        // cancelled here.
        progressDialog.dismiss();
    }
}
