/*
 * Robolectric tests for the hook checker, the debug checker and the native-answer paths, each
 * built through a fresh Caller on a prepared device. Tests steer native answers by setting static
 * fields before constructing a Caller, and cleanDevice puts them back.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aheaditec.talsec_security.security.Natives;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DebugAndNativeTest {
    /**
     * Encoded report key, decoded once at class load.
     */
    static final String DEBUGGABLE_PAIR = ByteCodec.decode("E2D9DAD77CEC7D7C62E1470874C01BDA8DA06955E56794B9");

    Context context;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the masked path variable set and a new empty key store.
        context = Host.prepareDevice();
    }

    @After
    public void cleanDevice() {
        // Static fields outlive a test, so without this reset a later test would see these
        // answers.
        Natives.a.hooked = false;
        Natives.a.installerDetail = null;
        Natives.a.packageHash = null;
    }

    @Test
    public void debuggableAppIsReportedUnderTheRootFlag() throws Exception {
        // A clean app should yield no report, no reason and no ROOT bit.
        Caller clean = new Caller(context);
        clean.checks.hookChecker.initialize(context);
        assertTrue(clean.reports.isEmpty());
        assertTrue(clean.recorder.reasons.isEmpty());
        assertFalse(clean.flag(FlagRecord.FlagKey.ROOT));

        // Changes the application info the context shares, so the second Caller's checker sees a
        // debuggable app.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Caller debuggable = new Caller(context);
        debuggable.checks.hookChecker.initialize(context);
        // The debuggable finding is expected three ways: in a report, as a reason and as the ROOT
        // bit (0, 3).
        assertEquals(ByteCodec.decode("FFD8EEC2"), debuggable.primary(DEBUGGABLE_PAIR));
        assertTrue(debuggable.recorder.reasons.contains(CheckBase.TAG));
        assertTrue(debuggable.flag(FlagRecord.FlagKey.ROOT));
    }

    @Test
    public void nativeHookAnswerIsRecorded() {
        Caller clean = new Caller(context);
        clean.checks.debugChecker.initialize(context);
        assertTrue(clean.recorder.reasons.isEmpty());

        // With the hook answer set, DebugChecker's first group fails, which the test expects to
        // show as the CheckBase.TAG reason.
        Natives.a.hooked = true;
        Caller hooked = new Caller(context);
        hooked.checks.debugChecker.initialize(context);
        assertTrue(hooked.recorder.reasons.contains(CheckBase.TAG));
    }

    @Test
    public void nullArgumentsFailBeforeTheNativeCall() {
        // Gives the native call an answer, so the only expected failure is the
        // NullPointerException for each null argument.
        Natives.a.packageHash = "answer";
        try {
            NativeBridge.getNativeHash(null, new String[0]);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            NativeBridge.getNativeHash(context, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void nativeDetailStringsAreRecorded() throws Exception {
        Natives.a.installerDetail = "installer detail";
        Natives.a.packageHash = "package detail";
        Caller caller = new Caller(context);

        // A non-null installer detail makes checkReferrer fail and is stored as its first primary
        // entry; the package detail is stored too while checkPackageFlag still passes.
        assertFalse(caller.checks.installerChecker.checkReferrer(context));
        assertTrue(caller.checks.appChecker.checkPackageFlag(context));
        assertEquals("installer detail", ((JsonEntry2) caller.checks.installerChecker.primaryEntries.get(0)).value);
        assertEquals("package detail", ((JsonEntry2) caller.checks.appChecker.primaryEntries.get(0)).value);

        // Only the installer detail is cleared; packageHash stays set for the clean run.
        Natives.a.installerDetail = null;
        Caller clean = new Caller(context);
        assertTrue(clean.checks.installerChecker.checkReferrer(context));
        assertTrue(clean.checks.installerChecker.primaryEntries.isEmpty());
    }
}
