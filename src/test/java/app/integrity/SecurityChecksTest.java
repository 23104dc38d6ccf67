/*
 * Runs the checks through Caller.runAll for an app whose installer is com.example.sideloader, once
 * with a configuration that rejects it and once with one that accepts it. In the rejecting case,
 * the package name and installer become primary entries, both reasons are recorded and CHECK_FLAG
 * stays false; in the accepting case neither entry nor the installer reason appears and CHECK_FLAG
 * is set.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityChecksTest {
    /**
     * Keys of the entries that carry the rejected package name and the rejected installer;
     * SignatureAndInstallerTest reuses them.
     */
    static final String PACKAGE_NAME_PAIR = ByteCodec.decode("E2C4F8C87EF2717C77C54F0471E710DEA4846A51");
    static final String INSTALLER_PAIR = ByteCodec.decode("FEC4F4C16AE9777662F9670969F216D78684735DE865A2B24CC42C9D");

    Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
        Host.installApp(context, "com.example.sideloader", new Signature(new byte[]{1, 2, 3, 4}));
    }

    @Test
    public void disallowedPackageAndInstallerReachTheCaller() throws Exception {
        // Only com.example.other is allowed as a package name and only com.android.vending as an
        // installer prefix, so both checks fail.
        Caller caller = new Caller(context, new ManifestInfo.ManifestEntry(new String[0], new String[]{"com.example.other"}, new String[]{"com.android.vending"}),
                new ManifestInfo(null), false, 5, DeviceInfoProvider.instanceLock.get(context));
        caller.runAll();

        assertEquals(context.getPackageName(), caller.primary(PACKAGE_NAME_PAIR));
        assertEquals("com.example.sideloader", caller.primary(INSTALLER_PAIR));
        assertTrue(caller.recorder.reasons.contains(CheckTask.KEY_TAG));
        assertTrue(caller.recorder.reasons.contains(SecurityCheck.keyReason));
        assertFalse(caller.flag(FlagRecord.FlagKey.CHECK_FLAG));
    }

    @Test
    public void allowedPackageAndInstallerLeaveNoFinding() throws Exception {
        Caller caller = new Caller(context, "com.example.side");
        caller.runAll();

        assertNull(caller.primary(PACKAGE_NAME_PAIR));
        assertNull(caller.primary(INSTALLER_PAIR));
        assertFalse(caller.recorder.reasons.contains(SecurityCheck.keyReason));
        assertTrue(caller.flag(FlagRecord.FlagKey.CHECK_FLAG));
    }
}
