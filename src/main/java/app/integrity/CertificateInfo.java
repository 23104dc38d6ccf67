package app.integrity;

public class CertificateInfo {
    public final String[] signatureHashes;
    public final String[] packageNames;
    public final String[] installerPrefixes;
    public final String label;
    public final String identifier;
    public final String primaryId;
    public final String installerName;

    /**
     * packageNames must be non-null, or reading its length below throws. A null installerPrefixes
     * becomes an empty array. The listed arrays are kept as given.
     */
    public CertificateInfo(String identifier, ManifestInfo.ManifestEntry lists, String installerName, String label) {
        this.identifier = identifier;
        this.signatureHashes = lists.getSignatureHashes();
        this.installerName = installerName;
        this.packageNames = lists.getPackageNames();
        this.installerPrefixes = lists.getInstallerPrefixes() == null ? new String[0] : lists.getInstallerPrefixes();
        this.label = label;
        // Example: package names {"a", "b"} give primaryId "a". An empty array gives null.
        this.primaryId = this.packageNames.length > 0 ? this.packageNames[0] : null;
    }

    public String[] getSignatureHashes() {
        // Returns the stored array itself, so callers can modify this object's contents.
        return this.signatureHashes;
    }

    public String[] getPackageNames() {
        return this.packageNames;
    }

    public String[] getInstallerPrefixes() {
        return this.installerPrefixes;
    }

    public String getLabel() {
        return this.label;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getPrimaryId() {
        return this.primaryId;
    }

    public String getInstallerName() {
        return this.installerName;
    }
}
