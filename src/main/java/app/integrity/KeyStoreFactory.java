/*
 * Opens the platform key store named by KeyStoreKeyHandler and wraps it, with an AES CBC PKCS7
 * encrypt/decrypt key configuration under a fixed alias, in a HardwareKeyEntryCheck.
 */
package app.integrity;

import android.security.keystore.KeyProperties;

import java.security.KeyStore;

/**
 * Builds the key provider that the lock and hardware-key checks use.
 */
public final class KeyStoreFactory {
    public static final String KEY_ALIAS = "integrity_key";

    public static SecureKeyProvider createKeyProvider() throws KeyCheckException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStoreKeyHandler.ANDROID_KEY_STORE);
            // A KeyStore instance must be loaded before use; null means no input stream or
            // password.
            keyStore.load(null);
            SecretKeyStore.KeyConfig config = new SecretKeyStore.KeyConfig(KEY_ALIAS, 32, KeyProperties.KEY_ALGORITHM_AES,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT, KeyProperties.BLOCK_MODE_CBC, KeyProperties.ENCRYPTION_PADDING_PKCS7);
            return new HardwareKeyEntryCheck(config, keyStore);
        } catch (Exception e) {
            // Any failure, including a missing provider, becomes a KeyCheckException with code
            // -7772.
            throw new KeyCheckException(-7772, "key store unavailable", e);
        }
    }
}
