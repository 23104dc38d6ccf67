/*
 * Manages a symmetric key in an Android KeyStore for the KeyStoreKeyHandler base. A KeyConfig
 * supplies the alias, algorithm, size in bytes, purposes, block mode and padding. The overrides
 * give the base what it needs to create and use the key: an entry built from a byte array of
 * keySize bytes, KeyProtection limits taken from the config, and a cipher initialized for
 * encryption. loadKeyInfo fetches the key, reads its KeyInfo through a SecretKeyFactory, and
 * rejects the key unless purposes, size and algorithm match the config. isAvailable then reports
 * whether the key lives in secure hardware.
 */
package app.integrity;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyStore extends KeyStoreKeyHandler {
    public static class KeyConfig extends KeyStoreKeyHandler.KeyAliasPair {
        public final int keySize;

        public final int purposes;

        public final String blockMode;

        public final String padding;

        public KeyConfig(String alias, int keySize, String algorithm, int purposes, String blockMode, String padding) {
            super(alias, algorithm);
            // Zero or negative sizes are rejected before any field is set.
            if (keySize <= 0)
                throw new IllegalArgumentException(ByteCodec.decode(""));
            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.padding = padding;
        }

        public String getBlockMode() {
            return this.blockMode;
        }

        public int getKeySize() {
            return this.keySize;
        }

        public String getPadding() {
            return this.padding;
        }

        public int getPurposes() {
            return this.purposes;
        }
    }

    public final KeyConfig config;

    public SecretKeyStore(KeyConfig config, KeyStore ks) {
        super(config, ks);
        this.config = config;
    }

    @Override
    public boolean isAvailable() throws KeyCheckException {
        KeyInfo info = loadKeyInfo();
        // A key that fails to load or does not match the config surfaces as a KeyCheckException
        // rather than false.
        return info.isInsideSecureHardware();
    }

    @Override
    public Key toKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public KeyStore.Entry buildEntry(Date currentTime) {
        // keySize is used as a byte count here, matching the bits-to-bytes conversion in
        // validateKeyInfo.
        byte[] secret = new byte[this.config.getKeySize()];
        SecretKeySpec secretKey = new SecretKeySpec(secret, this.config.getAlgorithm());
        return new KeyStore.SecretKeyEntry(secretKey);
    }

    @Override
    public KeyStore.ProtectionParameter buildProtection(Date currentTime) {
        // Purposes come from the config. One block mode and one padding are allowed, and using the
        // key needs no user authentication.
        return new KeyProtection.Builder(this.config.getPurposes())
                .setBlockModes(new String[] { this.config.getBlockMode() })
                .setEncryptionPaddings(new String[] { this.config.getPadding() })
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(ByteCodec.decode(""));
        // Initializing for ENCRYPT_MODE fails with an exception if the key cannot be used with the
        // decoded transformation. The cipher itself is not kept.
        cipher.init(Cipher.ENCRYPT_MODE, key);
    }

    @Override
    public Class<? extends KeyStore.Entry> entryType() {
        return KeyStore.SecretKeyEntry.class;
    }

    public final KeyInfo readKeyInfo(SecretKey key) throws KeyCheckException {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), ByteCodec.decode(""));
            return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            // A spec error goes through the base's newStoreError. A missing algorithm or provider,
            // or a provider failure, goes through newKeyError.
            throw super.newStoreError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.newKeyError(e);
        }
    }

    public final void validateKeyInfo(Key key, KeyInfo info) throws KeyCheckException {
        int purposes = info.getPurposes();
        // KeyInfo reports the size in bits, so a 256-bit key gives 32, and that must equal the
        // configured byte count.
        int keySize = info.getKeySize() / 8;
        String algorithm = key.getAlgorithm();
        // Any mismatch in purposes, size or algorithm rejects the key with code -7779.
        if (purposes != this.config.getPurposes() || keySize != this.config.getKeySize() || !this.config.getAlgorithm().equals(algorithm))
            throw new KeyCheckException(-7779, null);
    }

    public KeyInfo loadKeyInfo() throws KeyCheckException {
        Key key = getKey();
        KeyInfo info = readKeyInfo((SecretKey) key);
        // The info is validated before it is returned, so isAvailable reports hardware backing
        // only for a key that matches the config.
        validateKeyInfo(key, info);
        return info;
    }
}
