package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PandoraApplication is outside the build until the central cycle is switched on
@Config(application = Application.class)
public class AesCipherTest {

    @Test
    public void encryptedTokenComesBackOnlyWithTheSameKey() {
        AesCipher cipher = new AesCipher("preferences key");
        String stored = cipher.encrypt("token-123");

        assertNotEquals("token-123", stored);
        assertEquals("token-123", new AesCipher("preferences key").decrypt(stored));
        assertNotEquals("token-123", new AesCipher("another key").decrypt(stored));
    }

    @Test
    public void equalTextsAreStoredDifferently() {
        AesCipher cipher = new AesCipher("key");
        assertNotEquals(cipher.encrypt("secret"), cipher.encrypt("secret"));
    }

    @Test
    public void textNotMadeByEncryptGivesNull() {
        assertNull(new AesCipher("key").decrypt("c2hvcnQ="));
    }
}
