/*
 * Immutable holder for the app's certificate info, id, version and id source, exposed both as
 * public final fields and through matching getters.
 */
package app.integrity;

/**
 * The app's identity as the caller gives it: its certificate lists, id, version and device values.
 */
public final class ClientInfo2 {
    public final CertificateInfo certificateInfo;
    public final String appId;
    public final String appVersion;
    /**
     * Caller's short constructor fills this with the value DeviceInfoProvider.instanceLock gives
     * for the context.
     */
    public final ValueSource idSource;

    public ClientInfo2(CertificateInfo certificateInfo, String appId, String appVersion, ValueSource idSource) {
        this.certificateInfo = certificateInfo;
        this.appId = appId;
        this.appVersion = appVersion;
        this.idSource = idSource;
    }

    public CertificateInfo getCertificateInfo() {
        return this.certificateInfo;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public ValueSource getIdSource() {
        return this.idSource;
    }
}
