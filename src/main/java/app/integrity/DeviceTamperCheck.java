/*
 * Compares build properties, a set of directories, telephony values and shell command output
 * against rule lists, and records each hit as a key/value pair through the base class. initialize
 * calls runAllChecks, which runs everything inside one timed task and reports a SyncResult of
 * three clean flags: build, telephony and properties. The build checks are joined with
 * non-short-circuit |, so every one of them runs, while the telephony checks stop at the first
 * hit. A matching DeviceRuleSet rule adds its details and then sets either the property flag or
 * the build flag.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

public class DeviceTamperCheck extends BinaryCheckBase {
    public DeviceTamperCheck(CheckContext checkContext, BitFlags bitFlags, StatusRecorder statusRecorder) {
        super(checkContext, bitFlags, statusRecorder);
    }

    /**
     * Used for specs that list no expected values, so any non-empty output counts as a hit. The
     * spec's name is recorded rather than the output, and an empty string returns false without
     * recording anything.
     */
    public final boolean reportAnyValue(CommandSpec commandSpec, String str) {
        if (str.isEmpty()) {
            return false;
        }
        addPrimaryPair(ByteCodec.decode("E8C2FEC467D0667073F05C1363D11FD2898D4E47C8659DA476D80A95B9C529C8E4D8"), commandSpec.name);
        return true;
    }

    /**
     * Returns a manager only on API 23 through 28 and only when the runtime permission is granted.
     * At any other API level, or without the permission, it returns null and checkTelephony skips
     * every telephony check.
     */
    public final TelephonyManager getTelephonyIfPermitted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkSelfPermission(ByteCodec.decode("EAC4FFD563E9703173F05C0A73F504D2858B2966C24AB58269FE00B689F61BE8CAFEDE")) == PackageManager.PERMISSION_GRANTED) {
                return (TelephonyManager) context.getSystemService(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBC2F4C969")));
            }
        }
        return null;
    }

    /**
     * A null subscriber id gives false through containsValue. On a hit, the full id is recorded,
     * not just the matched substring.
     */
    public final boolean checkSubscriberId(TelephonyManager telephonyManager) {
        if (!containsValue(telephonyManager.getSubscriberId(), ByteCodec.decode("B89BAB953AB0242F33A51E572AB647"))) {
            return false;
        }
        addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467D3617D70E747057FF43EDF")), telephonyManager.getSubscriberId());
        return true;
    }

    public void runAllChecks(final Context context) {
        report(runTimed(new EventReporter.CheckTask() {
            @Override
            public SyncResult run() {
                // Using | rather than || lets every build check run and record its own pair, even
                // after an earlier check has matched.
                boolean buildFlagged = checkProduct() | checkManufacturer() | checkBrand() | checkDevice() | checkModel() | checkHardware() | checkFingerprint() | checkSuspiciousDirectories();
                // checkTelephony returns true on a hit, so the negation turns it into the clean
                // flag.
                boolean telephonyClean = !checkTelephony(context);
                boolean propertyFlagged = checkProperties();
                // Only the first matching rule is recorded. ValueChecker decides whether it counts
                // as a property hit or a build hit.
                List<DeviceRuleSet.DeviceRule> matchingRules = new DeviceRuleSet().getMatchingRules();
                if (!matchingRules.isEmpty()) {
                    addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868C405DA8481"), matchingRules.get(0).propertyValue);
                    addJson(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EDCBF0C248E5627660F07E1575E01ED78F")), matchingRules.get(0).toJson());
                    // The first argument is passed as the raw literal
                    if (ValueChecker.matches("EDDFF7CB", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
                        propertyFlagged = true;
                    } else {
                        buildFlagged = true;
                    }
                }
                // Each slot is true when its group found nothing. For example, a match on brand
                // alone gives (false, true, true).
                return new SyncResult(!buildFlagged, telephonyClean, !propertyFlagged);
            }
        }));
    }

    @Override
    public void initialize(Context context) {
        runAllChecks(context);
    }

    public final boolean checkBrand() {
        // The first listed substring found in Build.BRAND wins and later entries are not tried.
        // The matched rule string is recorded, not the whole brand.
        for (String str : DetectionRules.brands) {
            if (Build.BRAND.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868C405DA8481"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkVoiceMail(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getVoiceMailNumber(), ByteCodec.decode("BA9FAE923EB1232A33A117"))) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467D67B7660F0630673EA39CE87876246")), telephonyManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    /**
     * A substring test that tolerates null: a null value, as a telephony getter can return, counts
     * as no match.
     */
    public final boolean containsValue(String str, String str2) {
        if (str == null) {
            return false;
        }
        return str.contains(str2);
    }

    public final boolean checkDevice() {
        // Same first-match pattern as checkBrand, applied to Build.DEVICE.
        for (String str : DetectionRules.devices) {
            if (Build.DEVICE.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868C212CD838662"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        // Same first-match pattern, applied to Build.FINGERPRINT.
        for (String str : DetectionRules.fingerprints) {
            if (Build.FINGERPRINT.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868C01ED58D807544F5629FA9"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkHardware() {
        // Same first-match pattern, applied to Build.HARDWARE.
        for (String str : DetectionRules.hardwares) {
            if (Build.HARDWARE.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868CE16C98E926646E2"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkManufacturer() {
        // Same first-match pattern, applied to Build.MANUFACTURER.
        for (String str : DetectionRules.manufacturers) {
            if (Build.MANUFACTURER.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868CB16D59F836657F37E83B84B"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkModel() {
        // Same first-match pattern, applied to Build.MODEL.
        for (String str : DetectionRules.models) {
            if (Build.MODEL.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868CB18DF8F89"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkProduct() {
        // Same first-match pattern, applied to Build.PRODUCT.
        for (String str : DetectionRules.products) {
            if (Build.PRODUCT.contains(str)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868D605D48E906440"), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkProperties() {
        boolean z = false;
        // Every spec is run even after a hit, and |= keeps any earlier hit. A null command result
        // is skipped and counts as no hit.
        for (CommandSpec commandSpec : DetectionRules.commandSpecs) {
            String runCommand = ShellUtil.runCommand(ByteCodec.decode("ECCFEFD77EEF643F") + commandSpec.name);
            if (runCommand != null) {
                // Specs without expected values match on any non-empty output
                z |= commandSpec.args == null ? reportAnyValue(commandSpec, runCommand) : matchExpectedValues(commandSpec, runCommand);
            }
        }
        return z;
    }

    public final boolean checkSuspiciousDirectories() {
        // Returns on the first path that exists as a directory. A SecurityException on one path is
        // swallowed and the next path is tried.
        for (String str : DetectionRules.suspiciousDirectories) {
            File file = new File(str);
            try {
                if (file.exists() && file.isDirectory()) {
                    addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868D605D48E906440"), ByteCodec.decode("C9C6EEC25FF4757C68E6"));
                    return true;
                }
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    /**
     * On a hit, the full number returned by the manager is recorded.
     */
    public final boolean checkLineNumber(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getLine1Number(), ByteCodec.decode("BA9FAE9239B2252A36"))) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467CC7D7166A4601277E412C9")), telephonyManager.getLine1Number());
            return true;
        }
        return false;
    }

    /**
     * The output must equal an expected value exactly. The loop continues after a match, so
     * duplicate expected values each record a pair, and each recorded value joins the spec name, a
     * fixed separator and the output.
     */
    public final boolean matchExpectedValues(CommandSpec commandSpec, String str) {
        boolean z = false;
        for (String str2 : commandSpec.args) {
            if (str.equals(str2)) {
                addPrimaryPair(ByteCodec.decode("E8C2FEC467C5796A6FF45A0868D605D49A807540FE5D90B14CD33C"), commandSpec.name + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB90BB")) + str);
                z = true;
            }
        }
        return z;
    }

    public final boolean checkTelephony(Context context) {
        TelephonyManager telephonyIfPermitted = getTelephonyIfPermitted(context);
        if (telephonyIfPermitted == null) {
            return false;
        }
        // || stops at the first telephony hit, so at most one telephony pair is recorded per run.
        return checkLineNumber(telephonyIfPermitted) || checkSubscriberId(telephonyIfPermitted) || checkSimSerial(telephonyIfPermitted) || checkVoiceMail(telephonyIfPermitted);
    }

    /**
     * A null serial gives no match; on a hit, the full serial number is recorded.
     */
    public final boolean checkSimSerial(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getSimSerialNumber(), ByteCodec.decode("B393AB9638B1242C31A41F562BBE428ADAD23504"))) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467D37D7250F05C0E7BEA")), telephonyManager.getSimSerialNumber());
            return true;
        }
        return false;
    }
}
