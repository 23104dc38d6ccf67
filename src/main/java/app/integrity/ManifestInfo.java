package app.integrity;

/**
 * The caller's configuration: a detected store value and the listed certificate values.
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
        public final String[] issuerAltNames;
        public final String[] subjectAltNames;
        public final String[] keyUsages;

        public ManifestEntry(String[] issuerAltNames, String[] subjectAltNames, String[] keyUsages) {
            this.issuerAltNames = issuerAltNames;
            this.subjectAltNames = subjectAltNames;
            this.keyUsages = keyUsages;
        }

        public String[] getIssuerAltNames() {
            return this.issuerAltNames;
        }

        public String[] getSubjectAltNames() {
            return this.subjectAltNames;
        }

        public String[] getKeyUsages() {
            return this.keyUsages;
        }
    }
}
