/*
 * Creates an AES key in the Android keystore under a fixed alias and prepares a CBC/PKCS7 cipher
 * to encrypt with it. generateKey() must run before initializeCipher() can find a key, and
 * getCipher() returns the cipher that initializeCipher() set up. Every failure is only logged,
 * including a failed constructor that leaves the fields null, and initializeCipher() reports
 * failure by returning false.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import timber.log.Timber;

public class FingerprintKeyStore {

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    public FingerprintKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,  "AndroidKeyStore");
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    public void generateKey() {
        try {
            // Generate a new AES key under the fixed alias
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("PANDORA_KEY",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(false)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();

        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    public boolean initializeCipher() {
        try {
            // With no key under the alias yet, getKey yields null, init fails and the method
            // returns false, so generateKey() must be called first.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("PANDORA_KEY", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        } catch (Exception e) {
            Timber.e(e, null);
        }

        return false;
    }

    public Cipher getCipher() {
        return cipher;
    }

}
