/*
 * Detects changes between runs in two ways: an identifier from ValueSource is compared with one
 * saved through PathListChecker, and a keystore key pair, whose public half is also saved there,
 * is checked by an encrypt/decrypt round trip. buildResult combines both checks into a SyncResult,
 * and runVerification passes it through runTimed to persistStatus. Each problem found is also
 * recorded with addPrimaryPair. State that is missing on a first run is created rather than
 * reported.
 */
package app.integrity;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreVerifier extends SyncStatusPreference {
    /**
     * Cipher transformation, keystore provider type and alias shared by key creation, lookup and
     * the round trip.
     */
    public static final String CIPHER_TRANSFORM = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("D9F9DA8849C3563053DE6D342BD616DF8E8C6953"));
    public static final String KEYSTORE_TYPE = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("CAC4FFD563E9705466EC7D1375F412"));
    public static final String KEY_ALIAS = ByteCodec.decode("DFCBF7D469E356766DF147097D");

    /**
     * checkKeyStore sets at most one flag: keyMissing when the round trip fails, and keyCreated
     * when a saved public key had no alias and a new pair was made.
     */
    public static class VerifyResult {
        public final boolean keyCreated;
        public final boolean keyMissing;

        public VerifyResult(boolean missing, boolean created) {
            this.keyMissing = missing;
            this.keyCreated = created;
        }
    }

    public final PathListChecker fileStore;
    public final ValueSource idSource;

    public KeyStoreVerifier(CheckContext ctx, StatusRecorder prefs, Context context, ValueSource idSource) {
        super(ctx, prefs);
        this.fileStore = new PathListChecker(context);
        this.idSource = idSource;
    }

    private SyncResult buildResult(Context context) {
        boolean id = verifyIdentity();
        VerifyResult keystore = checkKeyStore(context);
        // Each flag is inverted, so a run with no change gives SyncResult(true, true, true). An
        // identity change alone gives (false, true, true).
        return new SyncResult(!id, !keystore.keyMissing, !keystore.keyCreated);
    }

    // Returns true when the current id differs from the one stored earlier
    public final boolean verifyIdentity() {
        String currentId = idSource.getName();
        // A null id reports no change and saves nothing.
        if (currentId == null) {
            return false;
        }
        // When no id is stored yet, the current one is saved and no change is reported. On a
        // mismatch the stored id stays as it was, so each later run with the new id reports again.
        if (fileStore.hasValue()) {
            String storedId = fileStore.readValue();
            if (!currentId.equals(storedId)) {
                addPrimaryPair(ByteCodec.decode("EFC3FFE662E466706AF1670359EE16D58D80"), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C4C6FF9D2C")) + storedId + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A78AF5C27BBA34")) + currentId);
                return true;
            }
        } else {
            fileStore.setValue(currentId);
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
        runVerification(context);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    public final KeyStore.PrivateKeyEntry findPrivateKey(KeyStore keyStore) {
        try {
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
            // Null for a missing alias, an entry of another type or any exception. In those cases
            // checkKeyStore falls through and recreates the pair.
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final void createKeyPair(KeyStore keyStore, Context context) {
        try {
            // Any existing entry is deleted first, so the new pair replaces it under the same
            // alias.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                keyStore.deleteEntry(KEY_ALIAS);
            }
            KeyPairGenerator gen = KeyPairGenerator.getInstance(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("D9F9DA")), KEYSTORE_TYPE);
            // Both purposes, since the key is used both ways in the round trip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gen.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setKeySize(2048).setEncryptionPaddings(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("DBE1D8F43DD0757B67FC4000"))).setUserAuthenticationRequired(false).build());
            } else {
                // Before API 23 the older spec builder is used: it needs a Context, and build()
                // throws without a subject, a serial number and a validity period.
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until 30 years later.
                end.add(Calendar.YEAR, 30);
                gen.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(KEY_ALIAS).setKeySize(2048)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS)).setSerialNumber(BigInteger.ONE).setStartDate(new Date()).setEndDate(end.getTime()).build());
            }
            PublicKey pub = gen.generateKeyPair().getPublic();
            // The public key is saved only when the alias exists after generation. Any exception
            // is swallowed and nothing new is saved.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                this.fileStore.setPublicKey(pub);
            }
        } catch (Exception e) {
        }
    }

    // Encrypts with the saved public key and decrypts with the keystore's private key
    public final boolean roundTripMatches(PublicKey publicKey, KeyStore.PrivateKeyEntry entry, String str) {
        try {
            Cipher c1 = Cipher.getInstance(CIPHER_TRANSFORM);
            c1.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = c1.doFinal(str.getBytes(StandardCharsets.UTF_8));
            Cipher c2 = Cipher.getInstance(CIPHER_TRANSFORM);
            c2.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
            String decrypted = new String(c2.doFinal(encrypted), StandardCharsets.UTF_8);
            return str.equals(decrypted);
        } catch (Exception e) {
            // Any exception in either cipher step returns false, the same result as a mismatched
            // decryption.
            return false;
        }
    }

    public final VerifyResult checkKeyStore(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
            // The keystore must be loaded before its aliases or entries can be read. Null means no
            // load parameters.
            ks.load(null);
            PublicKey pub = this.fileStore.getPublicKey();
            if (pub != null) {
                // A saved key with no alias leads to the pair being recreated and reported as
                // VerifyResult(false, true).
                if (!ks.containsAlias(KEY_ALIAS)) {
                    addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFC3FFEC69F9476B6CE74B2472E719DC8F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC6F2C67FA07A7077B548086FE813")));
                    createKeyPair(ks, context);
                    return new VerifyResult(false, true);
                }
                KeyStore.PrivateKeyEntry privateKey = findPrivateKey(ks);
                if (privateKey != null) {
                    // A fresh random UUID is the test text, so each run encrypts a different
                    // value.
                    if (!roundTripMatches(pub, privateKey, UUID.randomUUID().toString())) {
                        addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFC3FFEC69F9476B6CE74B2472E719DC8F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E0CFE2D76DE9663F6EFC5D0A7BF214D3")));
                        return new VerifyResult(true, false);
                    }
                    return new VerifyResult(false, false);
                }
            }
            // Reached with no saved public key, or with an alias whose entry is not a private key.
            // Both cases create a new pair and report no change.
            createKeyPair(ks, context);
            return new VerifyResult(false, false);
        } catch (Exception e) {
            // Any keystore failure reports no change.
            return new VerifyResult(false, false);
        }
    }

    public void runVerification(Context context) {
        // buildResult runs inside runTimed, and its outcome is passed to persistStatus.
        super.persistStatus(runTimed(() -> buildResult(context)));
    }
}
