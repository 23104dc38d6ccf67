/*
 * Checks where the app was installed from by testing the installer name against two fixed prefixes
 * and the configured prefix list, then asking the native bridge for a second result. startCheck
 * runs the work through runTimed and hands the SyncResult to applyResult. The prefix result is
 * stored with setFlag before the native call. Each failing path records a primary pair holding the
 * offending value.
 */
package app.integrity;

import android.content.Context;

public class InstallerCheck extends SecurityCheck {

    public static final String KEY_PREFIX_A = ByteCodec.decode("E8C5F6896DEE706D6CFC4A496CE319DF838B60");
    public static final String KEY_PREFIX_B = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F68964F5756866FC00066AF61ADA988E6240"));

    public final CertificateInfo installerPackages;

    public InstallerCheck(CheckContext context, BitFlags policyFlags, StatusRecorder prefs,
                          CertificateInfo installerPackages) {

        super(context, policyFlags, prefs);
        this.installerPackages = installerPackages;
    }

    @Override
    public void initialize(Context context) {
        startCheck(context);
    }

    // Entry point
    public void startCheck(Context context) {
        // initialize delegates here, so both entry points produce one timed result through the
        // same path.
        applyResult(runTimed(() -> checkInstaller(context)));
    }

    /* =========================================================
       Installer Validation
       ========================================================= */

    private SyncResult checkInstaller(Context context) {
        boolean failure, allAllowed, abnormal;

        allAllowed = isAllowedInstaller();
        // The CHECK_FLAG flag holds the installer-prefix result before the native check runs.
        setFlag(allAllowed);

        // checkReferrer returns true when the native call reports nothing, so this value is true
        // on the passing path.
        failure = checkReferrer(context);
        abnormal = true;

        return new SyncResult(allAllowed, failure, abnormal);
    }

    public final boolean isAllowedInstaller() {
        return isAllowedSource(installerPackages.getInstallerName());
    }

    public final boolean isAllowedSource(String installer) {
        boolean failure;
        boolean allAllowed;
        boolean anyAllowed;

        // A null installer is replaced with a fixed name, so the startsWith calls below never
        // receive null.
        if (installer == null) {
            installer = ByteCodec.decode("EACEF9");
        }

        failure = hasPrefix(installer, KEY_PREFIX_A);
        failure |= hasPrefix(installer, KEY_PREFIX_B);

        // Determine whether at least one approved listed item has an equivalent prefix
        anyAllowed = false;
        // Every prefix is tested without stopping early; an empty list leaves anyAllowed false, so
        // only the two fixed prefixes can then pass.
        for (String prefix : installerPackages.getInstallerPrefixes()) {
            anyAllowed |= hasPrefix(installer, prefix);
        }
        allAllowed = failure | anyAllowed;

        // Only a rejected installer is recorded, with its name as the value.
        if (!allAllowed) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FEC4F4C16AE9777662F9670969F216D78684735DE865A2B24CC42C9D")), installer);
        }

        return allAllowed;
    }

    public final boolean checkReferrer(Context context) {

        String result = NativeBridge.getNativeSignature(context, installerPackages.getInstallerPrefixes());

        // A non-null native string is recorded as detail and turns the result to false.
        if (result != null) {
            addPrimaryPair(ByteCodec.decode("FEC4F4C16AE9777662F9670969F216D78684735DE865A2B24CC42C9D82C83CD5FDCF"),
                result);

            return false;
        }
        return true;
    }

    public final boolean hasPrefix(String installerName, String prefix) {
        // The match is case-sensitive, and an empty prefix matches any name.
        return installerName.startsWith(prefix);
    }
}
