package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsSenderTest {
    @Test
    public void sendsOrReportsFailure() {
        assertTrue(SmsSender.sendSms("+100", "SOS"));
        assertEquals("SOS", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertFalse(SmsSender.sendSms(null, "SOS"));
    }
}
