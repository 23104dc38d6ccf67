package app.integrity;

public class CertificateInfo {
    public final String[] issuerAltNames;
    public final String[] subjectAltNames;
    public final String[] keyUsages;
    public final String serialNumber;
    public final String issuer;
    public final String primaryName;
    public final String subject;

    /**
     * subjectAltNames must be non-null, or reading its length below throws. A null keyUsages
     * becomes an empty array. The alt-name arrays are kept as given.
     */
    public CertificateInfo(String issuer2, ManifestInfo.ManifestEntry certDetails, String subject2, String serialNumber2) {
        this.issuer = issuer2;
        this.issuerAltNames = certDetails.getIssuerAltNames();
        this.subject = subject2;
        this.subjectAltNames = certDetails.getSubjectAltNames();
        this.keyUsages = certDetails.getKeyUsages() == null ? new String[0] : certDetails.getKeyUsages();
        this.serialNumber = serialNumber2;
        // Example: subject alt names {"a", "b"} give primaryName "a". An empty array gives null.
        this.primaryName = this.subjectAltNames.length > 0 ? this.subjectAltNames[0] : null;
    }

    public String[] getIssuerAltNames() {
        // Returns the stored array itself, so callers can modify this object's contents.
        return this.issuerAltNames;
    }

    public String[] getSubjectAltNames() {
        return this.subjectAltNames;
    }

    public String[] getKeyUsages() {
        return this.keyUsages;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getPrimaryName() {
        return this.primaryName;
    }

    public String getSubject() {
        return this.subject;
    }
}
