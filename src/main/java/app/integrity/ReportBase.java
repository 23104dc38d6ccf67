/*
 * Extends the report from the superclass with app, device and event sections plus identifiers,
 * starting from the JSONObject that the superclass's buildReport returns. The constructor passes
 * appInfo and the flag up and also keeps its own references to every argument for use in
 * buildReport.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportBase extends BaseReportBuilder {
    public static final String keyDeviceInfo = ByteCodec.decode("EFCFEDCE6FE5476B62E14B");
    public static final String keyAppInfo = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBEE62E67B"));
    public static final String keySensorInfo = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467F3"));
    public static final String keyAppVersion = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FCCBEFC464E5665262FC42"));
    public static final String keyAppId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CFE8D465EF7A5667"));
    public static final String keyFixedValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0F760E160796CE743"));
    public static final String keyPrimaryId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0EE68E57A6B6AF3470268"));
    public static final String keyCheckedValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F5C165E7427A71E6470874"));
    public static final String keySession = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFD3F5C661E9775C6CFB480E7DD012C9998C685A"));
    public final ClientInfo deviceInfo;
    public final EventAggregator events;
    public final String session;
    public final ClientInfo2 appInfo;

    public ReportBase(ClientInfo2 appInfo, ClientInfo deviceInfo, EventAggregator events, String session, boolean includeNonCompliantModuleInfo) {
        super(appInfo, includeNonCompliantModuleInfo);
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.events = events;
        this.session = session;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        // The superclass object is built first, so any key written below replaces an entry of the
        // same name that it already holds.
        JSONObject report = super.buildReport();
        report.put(keyAppInfo, new AppInfoJson().toJson(this.appInfo));
        report.put(keyDeviceInfo, this.deviceInfo.toJson());
        report.put(keySensorInfo, this.events.toJson());
        // The app ID and the fixed value are always written, unlike the primary ID, version and
        // the two gated fields below.
        report.put(keyAppId, this.appInfo.getAppId());
        report.put(keyFixedValue, ByteCodec.xorDecrypt(ByteCodec.hexToBytes("CDC6EED378E566")));
        // primaryId is null when the certificate's package-name list is empty; the key is then
        // left out instead of being written as null.
        if (this.appInfo.getCertificateInfo().getPrimaryId() != null) {
            report.put(keyPrimaryId, this.appInfo.getCertificateInfo().getPrimaryId());
        }
        if (this.appInfo.getAppVersion() != null) {
            report.put(keyAppVersion, this.appInfo.getAppVersion());
        }
        // Both gates pass the same two arguments to ValueChecker.matches; the checked value and
        // the session are each written only when their gate passes and they are non-null.
        if (ValueChecker.matches("EDDFF7CB", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            String value = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E5DFF7CB"));
            if (value != null) {
                report.put(keyCheckedValue, value);
            }
        }
        if (ValueChecker.matches("EDDFF7CB", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            String currentSession = this.session;
            if (currentSession != null) {
                report.put(keySession, currentSession);
            }
        }
        return report;
    }
}
