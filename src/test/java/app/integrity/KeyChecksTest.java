/*
 * Exercises the key-store based checks under Robolectric: the device-id verifier, the lock-screen
 * challenge check, the hardware key check and the error codes their key providers raise. Each test
 * builds fresh Callers from the shared context and idSource, runs one check, then reads back what
 * the Caller collected: primary entries, recorded reasons and flag bits. Callers built within one
 * test share the same context and in-memory key store, so what one caller stores is seen by the
 * next; changedDeviceIdIsReported depends on this. idSource reads deviceId at call time, so
 * reassigning the field between callers changes the identity the next caller sees.
 */
package app.integrity;

import android.app.KeyguardManager;
import android.content.Context;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.example.Caller;
import app.example.Host;
import memorykeystore.MemoryKeyStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyChecksTest {
    /**
     * Key of the primary entry that holds both the stored and the current device id;
     * changedDeviceIdIsReported reads it back.
     */
    static final String IDENTITY_PAIR = ByteCodec.decode("EFC3FFE662E466706AF1670359EE16D58D80");

    Context context;
    /**
     * Provider registered under the Android key store name; tests read and write its entries map
     * directly instead of going through KeyStore.
     */
    MemoryKeyStoreProvider keyStore;
    String deviceId = "device-a";
    /**
     * Only getName carries data here; getValue and getLabel give null, so these checks run with
     * just a name.
     */
    final ValueSource idSource = new ValueSource() {
        @Override
        public String getName() {
            return deviceId;
        }

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public String getLabel() {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
        // The cast requires the provider registered under that name to be the in-memory class; any
        // other provider class fails it with ClassCastException.
        keyStore = (MemoryKeyStoreProvider) Security.getProvider(KeyStoreKeyHandler.ANDROID_KEY_STORE);
    }

    Caller caller() {
        // Empty allowed hashes, package names and installer prefixes, no detected store value, not
        // enforced, API level 5, and idSource as the identity.
        return new Caller(context, new ManifestInfo.ManifestEntry(new String[0], new String[0], new String[0]), new ManifestInfo(null), false, 5, idSource);
    }

    void secureDevice(boolean secure) {
        // Sets what the shadowed KeyguardManager reports from isDeviceSecure for the rest of the
        // test.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(secure);
    }

    @Test
    public void changedDeviceIdIsReported() throws Exception {
        // The first run with device-a stores the id and reports nothing, which gives the baseline
        // the second caller compares against.
        Caller first = caller();
        first.checks.keyStoreChecker.initialize(context);
        assertTrue(first.reports.isEmpty());
        assertTrue(first.recorder.reasons.isEmpty());

        // Reassigned before the second Caller exists, so its idSource answers device-b while
        // device-a is still stored.
        deviceId = "device-b";
        Caller second = caller();
        second.checks.keyStoreChecker.initialize(context);
        String pair = (String) second.primary(IDENTITY_PAIR);
        assertTrue(pair.contains("device-a") && pair.contains("device-b"));
        assertTrue(second.recorder.reasons.contains(SecurityCheck.keyReason));
    }

    @Test
    public void lockScreenStateIsStored() throws Exception {
        // On an insecure device, initialize leaves STATE false and records BaseCheck.TAG.
        secureDevice(false);
        Caller unsecured = caller();
        unsecured.checks.optionalCheck.initialize(context);
        assertFalse(unsecured.flag(FlagRecord.FlagKey.STATE));
        assertTrue(unsecured.recorder.reasons.contains(BaseCheck.TAG));

        secureDevice(true);
        Caller secured = caller();
        ChallengeCheck check = secured.checks.optionalCheck;
        // Once the device reports secure, runDefault sets STATE true.
        check.runDefault();
        assertTrue(secured.flag(FlagRecord.FlagKey.STATE));
        SecureKeyProvider provider = KeyStoreFactory.createKeyProvider();
        // tryClose leaves the factory provider's key in the in-memory store under KEY_ALIAS, which
        // the next assertion checks.
        check.tryClose(provider);
        assertTrue(keyStore.entries.containsKey(KeyStoreFactory.KEY_ALIAS));
        // The key's cipher check fails under the stand-in key, so the probe's outcome is false.
        check.attempt(provider);
        assertFalse(secured.flag(FlagRecord.FlagKey.STATE));
    }

    @Test
    public void unusableHardwareKeyClearsTheState() {
        Caller caller = caller();
        // STATE is set true first so the test can see start clear it.
        caller.flags.applyFlag(FlagRecord.FlagKey.STATE, true);
        caller.checks.hardwareKeyCheck.start();
        assertFalse(caller.flag(FlagRecord.FlagKey.STATE));
        assertTrue(caller.recorder.reasons.contains(BaseCheck.TAG));
    }

    /**
     * Provider that reports itself unavailable, claims a key exists and makes getKey throw
     * KeyCheckException with the given code, so probe's reaction to each code can be tested in
     * isolation.
     */
    static SecureKeyProvider failingWith(int code) {
        return new SecureKeyProvider() {
            public boolean isAvailable() {
                return false;
            }

            public void deleteKey() {
            }

            public void generateKey() {
            }

            public boolean exists() {
                return true;
            }

            public Key getKey() throws KeyCheckException {
                throw new KeyCheckException(code, null);
            }
        };
    }

    /**
     * Returns the code of the KeyCheckException the call throws; if the call returns normally the
     * test fails, and fail throws, so the trailing return 0 only satisfies the compiler.
     */
    static int codeOf(KeyCheckCall call) {
        try {
            call.run();
        } catch (KeyCheckException e) {
            return e.getCode();
        }
        fail("no KeyCheckException");
        return 0;
    }

    /**
     * Needed because Runnable cannot throw the checked KeyCheckException.
     */
    interface KeyCheckCall {
        void run() throws KeyCheckException;
    }

    @Test
    public void keyErrorCodes() throws Exception {
        secureDevice(true);
        ChallengeCheck check = caller().checks.optionalCheck;
        // probe returns true when getKey fails with -7779, while -7778 escapes probe and codeOf
        // returns -7778.
        assertTrue(check.probe(failingWith(-7779)));
        assertEquals(-7778, codeOf(() -> check.probe(failingWith(-7778))));

        SecureKeyProvider provider = KeyStoreFactory.createKeyProvider();
        // The factory provider's getKey fails with -7778 before generateKey and with -7773 after
        // it.
        assertEquals(-7778, codeOf(provider::getKey));
        provider.generateKey();
        assertEquals(-7773, codeOf(provider::getKey));
    }

    @Test
    public void savedPublicKeyWithoutAliasOrWithAnotherPrivateKeyIsReported() throws Exception {
        KeyStoreVerifier verifier = caller().checks.keyStoreChecker;
        // A saved public key with no key-store entry under KEY_ALIAS makes checkKeyStore report
        // keyCreated and add exactly one primary entry.
        verifier.fileStore.setPublicKey(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
        assertTrue(verifier.checkKeyStore(context).keyCreated);
        assertEquals(1, verifier.primaryEntries.size());

        // A private key that is not the saved public key's fails the round trip.
        keyStore.entries.put(KeyStoreVerifier.KEY_ALIAS, new KeyStore.PrivateKeyEntry(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate(),
                new Certificate[]{ReportsAndPersistenceTest.certificate()}));
        // With that mismatching private key in place, the next run reports keyMissing.
        assertTrue(verifier.checkKeyStore(context).keyMissing);
    }
}
