package app.integrity;

/**
 * The app's identity as the caller gives it: its certificate lists, id, version and device values.
 */
public final class ClientInfo2 {
    public final CertificateInfo deviceIds;
    public final String appId;
    public final String appVersion;
    public final ValueSource preferences;

    public ClientInfo2(CertificateInfo deviceIds, String appId, String appVersion, ValueSource preferences) {
        this.deviceIds = deviceIds;
        this.appId = appId;
        this.appVersion = appVersion;
        this.preferences = preferences;
    }

    public CertificateInfo getDeviceIds() {
        return this.deviceIds;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public ValueSource getPreferences() {
        return this.preferences;
    }
}
