/*
 * Collects a name, password and code, checks that none is empty and sends them to the add-device
 * interactor. If the interactor reports that a transfer is needed, a transfer screen is opened for
 * a result; RESULT_OK from it runs the transfer interactor with the same name and password. Any
 * successful path closes this screen with RESULT_OK. A NeedTryAgain event reruns whichever
 * interactor it names, with the current field values.
 */
package ru.melritra.pandora.ui.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.common.TransferParam;
import ru.melritra.pandora.interactor.impl.params.device.AddDeviceParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.bt.AddBluetoothDevicesActivity_;
import ru.melritra.pandora.ui.register.TransferToProPonActivity_;

import com.squareup.otto.Subscribe;
import unnamed.TransferInteractor;
import unnamed.AddDeviceInteractor;

public class AddDeviceActivity extends BaseActivity {

    /**
     * Both interactors are set by the component injector in onCreate and cancelled in onDestroy.
     */
    TransferInteractor transferInteractor;

    AddDeviceInteractor addDeviceInteractor;

    protected EditText nameInput, passwordInput, codeInput;
    /**
     * Created in setupToolbar, so that must run before any code shows or dismisses the dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Only RESULT_OK from the transfer screen starts the transfer; any other code leaves this
     * screen open with no request sent.
     */
    public void onTransferActivityResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            progressDialog.show();
            transferInteractor.executeWithCallback(new TransferParam(nameInput.getText().toString(), passwordInput.getText().toString()),
                    this::handleTransferOutcome);

        }
    }

    /**
     * Besides creating the progress dialog, this shows a snackbar when the session's device store
     * holds no devices.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        progressDialog = new ProgressDialog(AddDeviceActivity.this);
        progressDialog.setMessage(getString(2131821362));
        progressDialog.setCancelable(false);
        if (session.getDeviceStore().getDevices().size() == 0) {
            showSnackbar(getString(2131821169));
        }
    }

    @Override
    public void onErrorPrepare() {
        progressDialog.dismiss();
    }


    /**
     * Checks the fields in order and shakes the first empty one without sending anything; for
     * example, name "car" with an empty password shakes passwordInput only. The interactor runs
     * only when all three fields have text.
     */
    public void refresh() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(nameInput);
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(passwordInput);
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(codeInput);
        } else {
            addDeviceInteractor.executeWithCallback(new AddDeviceParam(nameInput.getText().toString(),
                    passwordInput.getText().toString(), codeInput.getText().toString()), this::handleAddDeviceResult);
        }
    }

    private void handleTransferOutcome(BaseResult result) {
        // The transfer brings the device into the account, so the screen closes as after an add.
        progressDialog.dismiss();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * A retried transfer finishes exactly like a first attempt.
     */
    private void handleTransferRetry(BaseResult result) {
        handleTransferOutcome(result);
    }

    // true means the device has to be transferred first
    private void handleAddDeviceResult(Boolean needTransfer) {
        if (needTransfer) {
            startActivityForResult(TransferToProPonActivity_.newBuilder(this).get(), PandoraConstants.TRANSFER_TO_PRO_P_ON_REQUEST_CODE);
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Handles the result of a retried add exactly like handleAddDeviceResult.
     */
    private void handleAddDeviceRetry(Boolean needTransfer) {
        if (needTransfer) {
            startActivityForResult(TransferToProPonActivity_.newBuilder(this).get(), PandoraConstants.TRANSFER_TO_PRO_P_ON_REQUEST_CODE);
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    public void closeScreen() {
        finish();
    }

    public void openBluetoothDevices() {
        startActivity(AddBluetoothDevicesActivity_.createBuilder(this).get());
    }

    /**
     * Sets RESULT_CANCELED so the caller can tell a back press from a completed add.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Injection runs after super.onCreate, so the interactors are null until this line.
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both interactors keeps their callbacks from reaching this screen after it is
        // destroyed.
        super.onDestroy();
        transferInteractor.cancel();
        addDeviceInteractor.cancel();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain res) {
        if (res.getInteractorClassName().equals(AddDeviceInteractor.class.getName())) {
            progressDialog.show();
            addDeviceInteractor.executeWithCallback(new AddDeviceParam(nameInput.getText().toString(),
                    passwordInput.getText().toString(), codeInput.getText().toString()), this::handleAddDeviceRetry);
        } else if (res.getInteractorClassName().equals(TransferInteractor.class.getName())) {
            progressDialog.show();
            transferInteractor.executeWithCallback(new TransferParam(nameInput.getText().toString(), passwordInput.getText().toString()),
                    this::handleTransferRetry);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog whenever the screen is paused.
        progressDialog.dismiss();
    }
}
