/*
 * Screen that asks for the stored PIN on a LockView keypad and, when the setting is on and the
 * device runs API 23 or higher, by fingerprint. onCreate prepares a keystore key and the
 * FingerprintManager; setupLockView, called once the layout views are bound, configures the keypad
 * from the settings PIN and builds the fingerprint handler. onResume registers on the event bus
 * and starts a scan with a freshly initialised cipher, and onPause unregisters and cancels it.
 * onSuccess from the fingerprint handler returns RESULT_OK, while back press opens the login
 * screen in a cleared task with the exit flag.
 */
package ru.melritra.pandora.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nightonke.lockview.LockView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ThemeActivity;

import unnamed.EventBusHolder;
import unnamed.FingerprintAuthHandler;
import unnamed.FingerprintKeyStore;
import unnamed.ServiceRegistry;

public class PinActivity
        extends ThemeActivity
        implements FingerprintAuthHandler.Listener, com.nightonke.lockview.LockView.a {
    /**
     * Created only in setupLockView when fingerprint is enabled; stays null otherwise.
     */
    private FingerprintAuthHandler fingerprintAuth;
    /**
     * Settings are read from this registry at each lifecycle step, so a changed fingerprint
     * setting is seen on the next pause or resume.
     */
    private ServiceRegistry appState;

    /**
     * Finishes without setResult, so the caller gets the default RESULT_CANCELED instead of
     * RESULT_OK.
     */
    @Override
    public void a(String string) {
        finish();
    }

    @Override
    public void b(String string) {

    }

    protected LockView lockView;
    protected ImageView fingerprintImage;

    @Override
    public void onSuccess() {
        // An empty Intent is attached so the caller's onActivityResult receives non-null data
        // along with RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen; it replaces the whole task with the login screen.
        Intent intent = LoginActivity_.intent(this).get();
        // NEW_TASK together with CLEAR_TASK empties the current task, so no activity that was
        // behind the PIN screen remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Literal key that must stay equal to NEED_EXIT_EXTRA used by the activity builders, or
        // the login screen will not see the flag.
        intent.putExtra("ru.melritra.toyotares.NEED_EXIT_EXTRA", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRetry() {

    }

    private FingerprintKeyStore fingerprintCrypto;
    private FingerprintManager fingerprintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        appState = PandoraApplication.getServiceRegistry();
        // The fingerprint API needs API 23; below it both fields stay null, and the
        // fingerprintManager null checks in onPause and onResume cover that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCrypto = new FingerprintKeyStore();
            fingerprintManager = getSystemService(FingerprintManager.class);
            // A key is generated on every creation, before onResume initialises a cipher from it.
            fingerprintCrypto.generateKey();
        }
    }

    @Override
    public void c(String string) {

    }

    public void setupLockView() {
        // Length and expected value both come from the same settings PIN, so the keypad length
        // always matches the stored code.
        lockView.setPasswordLength(PandoraApplication.getServiceRegistry().getSettings().getPinCode().length());
        lockView.setCorrectPassword(PandoraApplication.getServiceRegistry().getSettings().getPinCode());
        lockView.setTitle(getString(R.string.enter_pin_title));
        lockView.setType(com.nightonke.lockview.c.NUMBER, true);
        lockView.setRightButton(getString(R.string.forget_pin_title));
        lockView.setOnPasswordInputListener(this);
        // The image is hidden when fingerprint is off, and in that case no handler is built
        // either.
        fingerprintImage.setVisibility(appState.getSettings().isFingerprintEnabled() ? View.VISIBLE : View.GONE);
        if (appState.getSettings().isFingerprintEnabled()) {
            fingerprintAuth = new FingerprintAuthHandler.Factory(fingerprintManager).create(fingerprintImage, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHolder.getInstance().unregister(this);
        // Cancels the scan begun in onResume so it does not keep running while the screen is
        // paused.
        if (appState.getSettings().isFingerprintEnabled() && fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            fingerprintAuth.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause.
        EventBusHolder.getInstance().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appState.getSettings().isFingerprintEnabled() && fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                // A fresh cipher is prepared on each resume; when initializeCipher returns false
                // no scan starts and only the keypad remains.
                if (fingerprintCrypto.initializeCipher()) {
                    fingerprintAuth.authenticate(new FingerprintManager.CryptoObject(fingerprintCrypto.getCipher()));
                }
            }
        }
    }
}
