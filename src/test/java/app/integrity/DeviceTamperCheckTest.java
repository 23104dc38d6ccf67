/*
 * Robolectric tests for DeviceTamperCheck: an emulator run through Caller, the build-list and
 * command-output matchers called directly, and CommandSpec's value semantics. Build values are
 * changed through ShadowBuild before the Caller or DeviceRuleSet that reads them is constructed.
 */
package app.integrity;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceTamperCheckTest {
    // checkBrand and the device-rule pair share this key.
    static final String BRAND_PAIR = ByteCodec.decode("E8C2FEC467C5796A6FF45A0868C405DA8481");
    /**
     * Encoded report keys, decoded once at class load.
     */
    static final String HARDWARE_PAIR = ByteCodec.decode("E8C2FEC467C5796A6FF45A0868CE16C98E926646E2");
    static final String RULE_JSON = ByteCodec.decode("EDCBF0C248E5627660F07E1575E01ED78F");

    Context context;
    DeviceTamperCheck check;

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
        // A checker that is never initialized, so its primaryEntries start empty for the direct
        // matcher tests.
        check = new Caller(context).checks.tamperChecker;
    }

    @Test
    public void emulatorMarkersAreReportedAndFlagged() throws Exception {
        Caller clean = new Caller(context);
        clean.checks.tamperChecker.initialize(context);
        assertTrue(clean.recorder.reasons.isEmpty());

        ShadowBuild.setBrand("generic_x86");
        ShadowBuild.setHardware("goldfish");
        Caller emulator = new Caller(context);
        emulator.checks.tamperChecker.initialize(context);

        // Made after the ShadowBuild calls, so it reads the shadowed values; get(0) is the
        // HARDWARE "goldfish" rule, first in list order.
        DeviceRuleSet.DeviceRule rule = new DeviceRuleSet().getMatchingRules().get(0);
        assertEquals("goldfish", emulator.primary(HARDWARE_PAIR));
        // The brand key is shared with the device-rule pair, so the expected value is the rule's
        // "goldfish", not the brand "generic_x86".
        assertEquals(rule.propertyValue, emulator.primary(BRAND_PAIR));
        // JSONObject has no value equality, so the two objects are compared as strings.
        assertEquals(rule.toJson().toString(), ((JSONObject) emulator.primary(RULE_JSON)).toString());
        assertTrue(emulator.recorder.reasons.contains(BinaryCheckBase.CHECK_NAME));
        // BINARY_CHECK is bit 1 of the first flag byte.
        assertTrue(emulator.flag(FlagRecord.FlagKey.BINARY_CHECK));
    }

    @Test
    public void buildListStopsAtItsFirstHit() {
        // The model holds two markers, "google_sdk" and "Emulator", yet only one entry is
        // expected.
        ShadowBuild.setModel("google_sdk Emulator");
        assertTrue(check.checkModel());
        assertEquals(1, check.primaryEntries.size());
        assertEquals("google_sdk", ((JsonEntry2) check.primaryEntries.get(0)).value);
    }

    @Test
    public void commandOutputRules() {
        CommandSpec spec = new CommandSpec("ro.kernel.qemu", new String[]{"1", "10", "1"});
        // Misses return false and add no entries; the output "1" is not matched by the expected
        // value "10".
        assertFalse(check.matchExpectedValues(spec, "0"));
        assertFalse(check.matchExpectedValues(new CommandSpec("ro.kernel.qemu", new String[]{"10"}), "1"));
        assertTrue(check.primaryEntries.isEmpty());
        // One hit against duplicate expected values is expected to add two entries.
        assertTrue(check.matchExpectedValues(spec, "1"));
        assertEquals(2, check.primaryEntries.size());

        CommandSpec anyOutput = new CommandSpec("init.svc.qemud", null);
        // For a spec without expected values an empty output does not count, while any non-empty
        // output does.
        assertFalse(check.reportAnyValue(anyOutput, ""));
        assertEquals(2, check.primaryEntries.size());
        assertTrue(check.reportAnyValue(anyOutput, "running"));
        assertEquals(3, check.primaryEntries.size());

        assertFalse(check.containsValue(null, "1555"));
        // containsValue is a substring test and returns false for a null value.
        assertTrue(check.containsValue("+1555", "1555"));
    }

    @Test
    public void commandSpecValueRules() {
        String[] args = {"1"};
        CommandSpec withArgs = new CommandSpec("ro.kernel.qemu", args);
        assertEquals(withArgs, new CommandSpec("ro.kernel.qemu", args));
        assertNotEquals(withArgs, new CommandSpec("ro.kernel.qemu", null));
        assertEquals(new CommandSpec("init.svc.qemud", null), new CommandSpec("init.svc.qemud", null));
        // Null args add 0 to the hash, as Arrays.hashCode(null) is 0, leaving name.hashCode() *
        // 31.
        assertEquals("init.svc.qemud".hashCode() * 31, new CommandSpec("init.svc.qemud", null).hashCode());
        assertEquals("ro.kernel.qemu".hashCode() * 31 + Arrays.hashCode(args), withArgs.hashCode());
        assertTrue(withArgs.toString().contains("ro.kernel.qemu"));
        // toString prints the array contents, such as "[1]", and "null" when args is null.
        assertTrue(withArgs.toString().contains("[1]"));
        assertTrue(new CommandSpec("init.svc.qemud", null).toString().contains("null"));
    }
}
