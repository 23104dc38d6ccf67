/*
 * Tests the signature and installer checks one method at a time, each obtained from a Caller whose
 * ManifestEntry sets allowed hashes, package names and installer prefixes and whose ManifestInfo
 * sets a detected store value. Findings are read as JsonEntry2 keys and values from primaryEntries
 * or through caller.primary, with reasons taken from caller.recorder. The app under test is
 * installed by com.example.sideloader and signed with SIGNER.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignatureAndInstallerTest {
    /**
     * Keys of the entry for a signature error and of the entry written when there are several
     * signers.
     */
    static final String SIGNATURE_ERROR_PAIR = ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879");
    static final String SIGNERS_PAIR = ByteCodec.decode("E3CBE8EA79EC607673F94B3473E119DA9E907551F4");
    static final Signature SIGNER = new Signature(new byte[]{1, 2, 3, 4});

    Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
        Host.installApp(context, "com.example.sideloader", SIGNER);
    }

    /**
     * The arguments map to allowed hashes, allowed package names, allowed installer prefixes and
     * the detected store value.
     */
    Caller caller(String[] hashes, String[] packageNames, String[] installerPrefixes, String detectedValue) {
        return new Caller(context, new ManifestInfo.ManifestEntry(hashes, packageNames, installerPrefixes), new ManifestInfo(detectedValue), false, 5,
                DeviceInfoProvider.instanceLock.get(context));
    }

    @Test
    public void packageNameIsCheckedAgainstTheAllowedList() throws Exception {
        Caller unlisted = caller(new String[0], new String[]{"com.example.other"}, new String[0], null);
        unlisted.checks.appChecker.initialize(context);
        // The app's own name is not in the allowed list, so it is reported and CheckTask.KEY_TAG
        // is recorded.
        assertEquals(context.getPackageName(), unlisted.primary(SecurityChecksTest.PACKAGE_NAME_PAIR));
        assertTrue(unlisted.recorder.reasons.contains(CheckTask.KEY_TAG));
        // The digest's name is masked under the stand-in key, so the hash path records its error.
        assertEquals(ByteCodec.decode("CED8E9C87EA063776AF94B4772E704D3838B6014E36A85BC17"), unlisted.primary(SIGNATURE_ERROR_PAIR));

        Caller listed = caller(new String[0], new String[]{context.getPackageName()}, new String[0], null);
        listed.checks.appChecker.initialize(context);
        // Listing the app's own package name removes that entry.
        assertNull(listed.primary(SecurityChecksTest.PACKAGE_NAME_PAIR));
    }

    @Test
    public void installerIsCheckedAgainstThePrefixes() throws Exception {
        Caller unlisted = caller(new String[0], new String[0], new String[]{"com.android.vending"}, null);
        unlisted.checks.installerChecker.initialize(context);
        // com.example.sideloader does not start with com.android.vending, so it is reported and
        // keyReason is recorded.
        assertEquals("com.example.sideloader", unlisted.primary(SecurityChecksTest.INSTALLER_PAIR));
        assertTrue(unlisted.recorder.reasons.contains(SecurityCheck.keyReason));

        // The prefix com.example. matches com.example.sideloader, so no entry and no reason of any
        // kind are recorded.
        Caller listed = caller(new String[0], new String[0], new String[]{"com.example."}, null);
        listed.checks.installerChecker.initialize(context);
        assertNull(listed.primary(SecurityChecksTest.INSTALLER_PAIR));
        assertTrue(listed.recorder.reasons.isEmpty());

        InstallerCheck check = caller(new String[0], new String[0], new String[]{"com.example."}, null).checks.installerChecker;
        // A null installer is not allowed and is recorded as the same fixed string AppInfoJson
        // uses for a missing installer.
        assertFalse(check.isAllowedSource(null));
        assertEquals(ByteCodec.decode("EACEF9"), ((JsonEntry2) check.primaryEntries.get(0)).value);
    }

    @Test
    public void signerCountRules() {
        SignatureVerifier none = caller(new String[0], new String[0], new String[0], null).checks.appChecker;
        // No signers: checkSignatures returns true and writes its entry under
        // SIGNATURE_ERROR_PAIR.
        assertTrue(none.checkSignatures(new Signature[0]));
        assertEquals(SIGNATURE_ERROR_PAIR, ((JsonEntry2) none.primaryEntries.get(0)).key);

        SignatureVerifier one = caller(new String[0], new String[0], new String[0], null).checks.appChecker;
        // With one signer the entry's value is the same error string the package-name test sees.
        assertTrue(one.checkSignatures(new Signature[]{SIGNER}));
        assertEquals(ByteCodec.decode("CED8E9C87EA063776AF94B4772E704D3838B6014E36A85BC17"), ((JsonEntry2) one.primaryEntries.get(0)).value);

        SignatureVerifier several = caller(new String[0], new String[0], new String[0], null).checks.appChecker;
        // Two signers give a single entry under SIGNERS_PAIR instead of the signature-error entry.
        assertTrue(several.checkSignatures(new Signature[]{SIGNER, SIGNER}));
        assertEquals(1, several.primaryEntries.size());
        assertEquals(SIGNERS_PAIR, ((JsonEntry2) several.primaryEntries.get(0)).key);
    }

    @Test
    public void hashListRules() {
        SignatureVerifier check = caller(new String[]{"a", "b"}, new String[0], new String[0], null).checks.appChecker;
        // With allowed hashes a and b, an empty list passes allInList and fails anyInList; order
        // never matters, so b, a passes allInList.
        assertTrue(check.allInList(Collections.emptyList()));
        assertFalse(check.anyInList(Collections.emptyList()));
        assertFalse(check.allInList(Arrays.asList("a", "x")));
        assertTrue(check.anyInList(Arrays.asList("x", "b")));
        assertTrue(check.allInList(Arrays.asList("b", "a")));
    }

    @Test
    public void legacyDeviceOnlyBelowApi26() {
        // The global setting is 1, yet isLegacyDevice stays false at the default SDK level and
        // turns true only once SDK_INT is forced to 25.
        Settings.Global.putInt(context.getContentResolver(), ByteCodec.decode("E2C4E8D36DEC78406DFA403877E705D08F915855F77B82"), 1);
        SignatureVerifier check = caller(new String[0], new String[0], new String[0], null).checks.appChecker;
        assertFalse(check.isLegacyDevice(context));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field patched by reflection, so it is restored in finally to keep
        // other tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertTrue(check.isLegacyDevice(context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void detectedStoreValueIsRecorded() {
        SignatureVerifier detected = caller(new String[0], new String[0], new String[0], "com.example.store").checks.appChecker;
        // A detected store value makes checkStoreSource return true and record that value; with
        // none detected it returns false.
        assertTrue(detected.checkStoreSource());
        assertEquals("com.example.store", ((JsonEntry2) detected.primaryEntries.get(0)).value);
        assertFalse(caller(new String[0], new String[0], new String[0], null).checks.appChecker.checkStoreSource());
    }
}
