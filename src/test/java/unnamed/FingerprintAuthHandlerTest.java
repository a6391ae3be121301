package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The PIN screen's fingerprint prompt: a match unlocks, an error retries after 2 s unless the prompt was cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintAuthHandlerTest {

    private final List<String> calls = new ArrayList<>();

    private static ShadowFingerprintManager shadow(FingerprintManager manager) {
        return Shadow.extract(manager);
    }

    private FingerprintAuthHandler handler() {
        Context context = RuntimeEnvironment.getApplication();
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        shadow(manager).setIsHardwareDetected(true);
        shadow(manager).setDefaultFingerprints(1);
        // the icon is on screen, as on the PIN screen, so its delayed posts run
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ImageView icon = new ImageView(activity);
        activity.setContentView(icon);
        return new FingerprintAuthHandler.Factory(manager).create(icon, new FingerprintAuthHandler.Listener() {
            @Override public void onSuccess() { calls.add("success"); }
            @Override public void onRetry() { calls.add("retry"); }
        });
    }

    @Test
    public void matchingFingerUnlocks() {
        FingerprintAuthHandler handler = handler();
        handler.authenticate(null);
        shadow(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)).authenticationSucceeds();

        assertEquals(List.of("success"), calls);
    }

    @Test
    public void errorRetriesAfterTwoSecondsUnlessCancelled() {
        FingerprintAuthHandler handler = handler();
        handler.authenticate(null);
        handler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "timeout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of(), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("retry"), calls);

        handler.authenticate(null);
        handler.cancel();
        handler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("retry"), calls);
    }
}
