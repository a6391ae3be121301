/*
 * Runs a fingerprint scan and shows its outcome on an ImageView, reporting success or a retry
 * request to a Listener. authenticate() starts a scan with a new CancellationSignal, and the
 * system then reports through the callback methods. cancel() stops the scan and marks it
 * cancelled, so a later error callback neither shows an error nor asks for a retry. Instances come
 * from the nested Factory, which holds the FingerprintManager.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;

import ru.melritra.pandora.R;

public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final ImageView imageView;
    private final Listener listener;

    private CancellationSignal cancellationSignal;
    /**
     * Set by cancel() and cleared by each authenticate(); read only in onAuthenticationError.
     */
    private boolean cancelled;

    private Runnable resetIconAction = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    private FingerprintAuthHandler(FingerprintManager fingerprintManager, ImageView imageView, Listener listener) {
        this.fingerprintManager = fingerprintManager;
        this.imageView = imageView;
        this.listener = listener;
    }

    private void showError(CharSequence error) {
        imageView.setImageResource(R.drawable.ic_fingerprint_error);
        // Each call posts its own reset, so the default icon returns two seconds after the error;
        // the error text itself is never displayed.
        imageView.postDelayed(resetIconAction, 2000);
    }

    private boolean isFingerprintAvailable() {
        return (
                fingerprintManager != null &&
                        fingerprintManager.isHardwareDetected() &&
                        fingerprintManager.hasEnrolledFingerprints()
        );
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void authenticate(FingerprintManager.CryptoObject crypto) {
        // Without hardware or an enrolled fingerprint, this returns silently: no scan starts and
        // the listener gets no callback.
        if (!isFingerprintAvailable()) {
            return;
        }

        cancellationSignal = new CancellationSignal();
        cancelled = false;

        fingerprintManager.authenticate(crypto, cancellationSignal, 0, this, null);
        imageView.setImageResource(R.drawable.ic_fp_40px);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // After cancel() errors are ignored; otherwise the error icon shows and onRetry fires
        // after the same two-second delay as the icon reset.
        if (!cancelled) {
            showError(errString);
            imageView.postDelayed(new Runnable() {
                @Override public void run() {
                    listener.onRetry();
                }
            }, 2000);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        showError(imageView.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        imageView.setImageResource(R.drawable.ic_fingerprint_success);
        listener.onSuccess();
    }

    public interface Listener {
        void onSuccess();
        void onRetry();
    }

    public static class Factory {
        private final FingerprintManager fingerprintManager;

        public Factory(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        public FingerprintAuthHandler create(ImageView imageView, Listener listener) {
            return new FingerprintAuthHandler(fingerprintManager, imageView, listener);
        }
    }
}
