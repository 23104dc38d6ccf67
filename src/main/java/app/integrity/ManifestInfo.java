/*
 * Plain holders for caller configuration: one optional detected value, and a ManifestEntry with
 * three string lists. Caller passes ManifestInfo(null) and a ManifestEntry listing its own package
 * and the allowed installer prefixes.
 */
package app.integrity;

/**
 * The caller's configuration: a detected store value, and the listed signature hashes, package
 * names and installer prefixes.
 */
public final class ManifestInfo {
    public final String detectedValue;

    public ManifestInfo(String detectedValue) {
        this.detectedValue = detectedValue;
    }

    public String getDetectedValue() {
        return this.detectedValue;
    }

    public static final class ManifestEntry {
        public final String[] signatureHashes;
        public final String[] packageNames;
        public final String[] installerPrefixes;

        public ManifestEntry(String[] signatureHashes, String[] packageNames, String[] installerPrefixes) {
            this.signatureHashes = signatureHashes;
            this.packageNames = packageNames;
            this.installerPrefixes = installerPrefixes;
        }

        /**
         * Returns the stored array itself, so changes made through it reach every reader; the same
         * holds for the other two getters.
         */
        public String[] getSignatureHashes() {
            return this.signatureHashes;
        }

        public String[] getPackageNames() {
            return this.packageNames;
        }

        public String[] getInstallerPrefixes() {
            return this.installerPrefixes;
        }
    }
}
