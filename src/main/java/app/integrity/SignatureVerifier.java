/*
 * Verifies the running app's identity: its signing certificates, its package name, its install
 * source and a platform setting, combining Java checks with native ones. check runs runChecks
 * through runTimed and passes the SyncResult to reportResult from CheckTask. Certificates are
 * compared as Base64 digests against the hash list in CertificateInfo. Findings are written as
 * primary or secondary pairs, lists or certificates for the report. runChecks also stores the
 * FAILED and CHECKED flags in the shared BitFlags as it goes.
 */
package app.integrity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import app.util.ByteWiper;

public final class SignatureVerifier extends CheckTask {
    /**
     * Supplies the allowed package names and signature hashes used by every comparison below.
     */
    public final CertificateInfo packageLists;
    /**
     * Source of the detected installer value read by checkStoreSource.
     */
    public final ManifestInfo installerStore;

    public SignatureVerifier(CheckContext context, BitFlags policyFlags, StatusRecorder prefs,
                             CertificateInfo packageLists, ManifestInfo installerStore) {
        super(context, policyFlags, prefs);
        this.packageLists = packageLists;
        this.installerStore = installerStore;
    }

    /**
     * Hashes the raw bytes with the algorithm named by the decoded constant; if that algorithm is
     * unavailable, the error is rethrown as a DetectionException with code -8884, so callers
     * handle a single exception type.
     */
    public static byte[] computeDigest(byte[] data) throws DetectionException {
        try {
            MessageDigest digest = MessageDigest.getInstance(ByteCodec.decode("D8E2DA8A3EB522"));
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new DetectionException(-8884, ByteCodec.decode("CED8E9C87EA063776AF94B4772E704D3838B6014E36A85BC17"), e);
        }
    }

    public static X509Certificate toCertificate(Signature signature) throws CertificateException {
        // Parses the encoded bytes of an Android Signature into an X509Certificate; a malformed
        // blob throws CertificateException to the caller.
        CertificateFactory factory = CertificateFactory.getInstance(ByteCodec.decode("D39FAB9E"));
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    @Override
    public void initialize(Context context) {
        check(context);
    }

    /**
     * Perform full package + signature verification and report the result.
     */
    public void check(Context context) {
        // All checks run inside runTimed, so the reported result covers the whole sequence.
        reportResult(runTimed(() -> runChecks(context)));
    }

    private SyncResult runChecks(Context context) {
        boolean failure;
        boolean packageVerified;
        boolean installerApproved;

        // Old platform with the checked setting enabled
        failure = isLegacyDevice(context);
        // The FAILED flag stores only the legacy-setting result, because failure is overwritten on
        // the next step.
        setFailedFlag(failure);

        // Verify APK signatures against allowed list
        Signature[] signatures = getSignaturesSafe(context);
        // If the package lookup fails, getSignaturesSafe returns an empty array, which reaches the
        // zero-signature branch and counts as a failure.
        failure = checkSignatures(signatures);
        // CHECKED holds only the signature result, because it is set before the package-name
        // result is ORed in.
        setCheckedFlag(failure);

        // Verify the application package name
        failure |= checkPackageName(context, context.getPackageName());

        // Native and store checks; all of them run
        packageVerified =
                checkPackageFlag(context)
                        | checkInstallerPair(context)
                        | checkStoreSource();

        // Signing certificate check
        installerApproved = checkInstallSource(context);

        // failure and packageVerified are true when there is a problem, so both are inverted; for
        // example, good signatures, an allowed name and no native or store finding give (true,
        // true, installerApproved), where installerApproved is already true on success.
        return new SyncResult(!failure, !packageVerified, installerApproved);
    }

    /* =========================================================
       Package & Signature Verification
       ========================================================= */

    public final boolean checkPackageName(Context context, String packageName) {
        // Returns on the first exact equals match; an empty allowed list rejects every name.
        for (String candidate : packageLists.getPackageNames()) {
            if (candidate.equals(packageName)) {
                return false; // Package name allowed
            }
        }

        // The recorded value is the context's own package name, which runChecks also passes in as
        // packageName.
        addPrimaryPair(ByteCodec.decode("E2C4F8C87EF2717C77C54F0471E710DEA4846A51"),
                context.getPackageName());

        return true; // Package name not in the allowed list
    }

    public final boolean checkSignatures(Signature[] signatures) {
        String context, detail;

        // Returns true when there is a problem. Zero signatures and several signatures share the
        // record-and-fail tail below, and only the single-signature case compares against the
        // allowed hashes.
        if (signatures.length == 0) {
            context = ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879");
            detail = ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                "DEC4FAC560E5346B6CB55C026EF41EDE9C802747EE6C9FBC4DC33D9DE2"
            ));
        } else if (signatures.length == 1) {
            boolean signatureAllowed = isSignatureAllowed(signatures[0]);
            if (!signatureAllowed) {
                try {
                    // The hash and the parsed certificate are recorded for the report; if hashing
                    // or parsing throws, the message is recorded as well, any pair already added
                    // stays, and the result is still true.
                    addPrimaryPair(ByteCodec.decode("E3CBE8EE62F675736AF17D0E7DE816CF9F976270EE6C94AE4D"),
                        hashSignature(signatures[0]));

                    addCertificate(
                        ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                            "E8CFE9D365E67D7C62E14B2E74E018")),
                        toCertificate(signatures[0])
                    );
                } catch (Exception e) {
                    addPrimaryPair(
                        ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                        e.getMessage()
                    );
                }

                return true;
            }

            return false;
        } else {// (signatures.length > 1)
            // In this check more than one signer counts as a failure, whereas
            // verifyWithSigningInfo accepts several signers when all of them are allowed.
            context = ByteCodec.decode("E3CBE8EA79EC607673F94B3473E119DA9E907551F4");
            detail = ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                    "FFD8EEC2"
            ));
        }

        addPrimaryPair(context, detail);

        return true;
    }

    /**
     * Uses SigningInfo from API 28 (P) and the older signatures field below it; a missing package
     * is recorded as a secondary pair and returns false, and true means the certificates passed.
     */
    public final Boolean checkInstallSource(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return verifyWithSigningInfo(context);
            }
            return verifyWithSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            addSecondaryPair(
                    ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                    e.getMessage()
            );
            return false;
        }
    }

    /* =========================================================
       Utilities
       ========================================================= */

    public final PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(packageName, flags);
    }

    public final boolean verifyWithSigningInfo(Context context) throws PackageManager.NameNotFoundException {
        // GET_SIGNING_CERTIFICATES is requested so that signingInfo is filled in.
        SigningInfo signingInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;

        // With several signers every content signer must be allowed (allInList); with one signer
        // the rotation history is checked instead and one allowed entry is enough (anyInList).
        if (signingInfo.hasMultipleSigners()) {
            Signature[] signatures = signingInfo.getApkContentsSigners();
            // An absent or empty array is recorded and treated as a failure, because allInList on
            // an empty list would return true.
            if (signatures == null || signatures.length == 0) {
                addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                        ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                                "DEC4FAC560E5346B6CB55C026EF41EDE9C802759F26785B449DA"
                                        + "2AD8BFC02FD2EED8E889"
                        )));
                return false;
            }
            try {
                // In both branches a hashing error is caught, recorded as a secondary pair and
                // turned into false.
                List<String> hashes = hashSignatures(signatures);
                if (!allInList(hashes)) {
                    reportMismatch(signatures, hashes);
                    return false;
                }
                return true;
            } catch (DetectionException e) {
                addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                        e.getMessage());
                return false;
            }
        } else {
            Signature[] signatures = signingInfo.getSigningCertificateHistory();
            // anyInList would return false on an empty list anyway, but this explicit branch
            // records the reason.
            if (signatures == null || signatures.length == 0) {
                addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                        ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                                "DEC4FAC560E5346B6CB55C026EF41EDE9C802757E27985B45FDF2"
                                        + "C99B8CC68D4E2D9EFC87EF93A"
                        )));
                return false;
            }
            try {
                List<String> hashes = hashSignatures(signatures);
                if (!anyInList(hashes)) {
                    reportMismatch(signatures, hashes);
                    return false;
                }
                return true;
            } catch (DetectionException e) {
                addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                        e.getMessage());
                return false;
            }
        }
    }

    public final boolean verifyWithSignatures(Context context) throws PackageManager.NameNotFoundException {

        // Pre-P path: every listed signature must be allowed, the same rule as the multi-signer
        // branch above.
        Signature[] signatures = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                    ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                            "DEC4FAC560E5346B6CB55C026EF41EDE9C802747EE6C9FBC4DC33D9DE2"
                    )));
            return false;
        }

        try {
            List<String> hashes = hashSignatures(signatures);
            if (!allInList(hashes)) {
                reportMismatch(signatures, hashes);
                return false;
            }
            return true;
        } catch (DetectionException e) {
            addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                    e.getMessage());
            return false;
        }
    }

    /**
     * Records the computed hashes first and then the parsed certificates; if any certificate fails
     * to parse, the hash list is already recorded and only the error message is added in place of
     * the certificates.
     */
    public final void reportMismatch(Signature[] signatures, List<String> hashes) {
        try {
            addSecondaryList(
                    ByteCodec.decode("E2C4EDC660E9704C6AF240066EF305DEAE8C6051F47FBDB44AC2"),
                    hashes
            );

            ArrayList<X509Certificate> certs = new ArrayList<>();
            for (Signature sig : signatures) {
                certs.add(toCertificate(sig));
            }

            addSecondaryCertificates(
                    ByteCodec.xorDecrypt(ByteCodec.hexToBytes(
                        "E2C4EDC660E9705C66E75A0E7CEF14DA9E804E5AE164BDB44AC2"
                    )),
                    certs
            );
        } catch (Exception e) {
            addSecondaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                    e.getMessage());
        }
    }

    public final List<String> hashSignatures(Signature[] signatures) throws DetectionException {
        List<String> result = new ArrayList<>();
        for (Signature signature : signatures) {
            result.add(hashSignature(signature));
        }
        return result;
    }

    public final String hashSignature(Signature signature) throws DetectionException {
        byte[] hash = computeDigest(signature.toByteArray());
        // NO_WRAP gives a single-line string with no trailing newline, which is the form the list
        // checks compare with equals.
        String base64 = Base64.encodeToString(hash, Base64.NO_WRAP);
        // The digest bytes are wiped once encoded; the returned string still carries the same
        // value.
        ByteWiper.wipe(hash);
        return base64;
    }

    // True only if *all* provided hashes match allowed list
    public final boolean allInList(List<String> hashes) {
        // An empty hash list returns true, which is why callers reject empty signer arrays first;
        // the cost is the number of hashes times the number of allowed entries.
        for (String h : hashes) {
            boolean matched = false;
            for (String allowed : packageLists.getSignatureHashes()) {
                if (h.equals(allowed)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    // True if *any* provided hash matches allowed list
    public final boolean anyInList(List<String> hashes) {
        // Returns on the first match; an empty list on either side gives false.
        for (String h : hashes) {
            for (String allowed : packageLists.getSignatureHashes()) {
                if (h.equals(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* =========================================================
       Signature Validation
       ========================================================= */

    public final boolean isSignatureAllowed(Signature signature) {
        try {
            // A hashing error becomes false with its message recorded, so checkSignatures treats
            // it as a disallowed signature.
            return matchesAllowed(signature);
        } catch (DetectionException e) {
            addPrimaryPair(ByteCodec.decode("EADAEBEE62F4717871FC5A1E59EE12D881A07546E879"),
                    e.getMessage());
            return false;
        }
    }

    public final boolean matchesAllowed(Signature signature) throws DetectionException {
        // Hashes the signature once, then returns true on the first allowed entry equal to that
        // hash.
        String hash = hashSignature(signature);
        for (String allowed : packageLists.getSignatureHashes()) {
            if (allowed.equals(hash)) {
                return true;
            }
        }
        return false;
    }

    public final Signature[] fetchSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        return pi.signatures;
    }

    public final Signature[] getSignaturesSafe(Context context) {
        try {
            return fetchSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty array instead of an exception, so runChecks
            // continues and checkSignatures reports the zero-signature case.
            return new Signature[0];
        }
    }

    public final int readSetting(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String key = ByteCodec.decode("E2C4E8D36DEC78406DFA403877E705D08F915855F77B82");
        // Before API 21 (LOLLIPOP) the key is read from Settings.Secure and from then on from
        // Settings.Global; an absent value reads as 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Settings.Secure.getInt(resolver, key, 0);
        }
        return Settings.Global.getInt(resolver, key, 0);
    }

    public final boolean isSettingEnabled(Context context) {
        // Only the exact value 1 counts as enabled.
        return readSetting(context) == 1;
    }

    public final boolean isLegacyDevice(Context context) {
        // True only below API 26 (O) with the setting at 1; on newer releases the setting is never
        // read, because && stops early.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && isSettingEnabled(context);
    }

    /* =========================================================
       Store Checks
       ========================================================= */

    public final boolean checkStoreSource() {
        String installer = installerStore.getDetectedValue();

        // Any non-null detected value counts as a store finding and is recorded.
        if (installer != null) {
            addPrimaryPair(ByteCodec.decode("F8CEF0EE62F4717871FC5A1E59E91ACB988A6A5DF46E95"),
                    installer);
            return true;
        }
        return false;
    }

    public final boolean checkInstallerPair(Context context) {

        // A non-null pair is a failure even when first is null; in that case only the detail pair
        // is skipped.
        Pair<String, X509Certificate> result = NativeBridge.getCertificatePair(context, packageLists.getSignatureHashes());

        if (result != null) {
            if (result.first != null) {
                addPrimaryPair(ByteCodec.decode("E3CBE8EE62F675736AF17D0E7DE816CF9F976270EE6C94AE4DF82E8CA5DF2D"),
                    result.first);
            }

            return true;
        }

        return false;
    }

    public final boolean checkPackageFlag(Context context) {

        // The native call receives the allowed package names; a non-null string is treated as a
        // finding and recorded.
        String result = NativeBridge.getNativeHash(context, packageLists.getPackageNames());

        if (result != null) {
            addPrimaryPair(ByteCodec.decode("E2C4F8C87EF2717C77C54F0471E710DEA4846A51C96A85B44FD3"),
                    result);
            return true;
        }
        return false;
    }
}
