package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds app, device and sensor sections, identifiers and a fixed entry on top of the base report.
 */
public abstract class ReportBase extends BaseReportBuilder {
    /**
     * buildReport decodes its keys inline from the same hex texts rather than reading these
     * constants. Changing a constant does not change the key written into the report.
     */
    public static final String keyAppInfo = ByteCodec.decode("EFCFEDCE6FE5476B62E14B");
    public static final String keyDeviceInfo = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBEE62E67B"));
    public static final String keySensorInfo = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467F3"));
    public static final String keyAppVersion = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FCCBEFC464E5665262FC42"));
    public static final String keyAppId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CFE8D465EF7A5667"));
    public static final String keyFixedValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0F760E160796CE743"));
    public static final String keyPrimaryId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0EE68E57A6B6AF3470268"));
    public static final String keyCheckedValue = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F5C165E7427A71E6470874"));
    public static final String keySession = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFD3F5C661E9775C6CFB480E7DD012C9998C685A"));
    public final ClientInfo appInfo;
    public final EventAggregator sensorInfo;
    public final String session;
    public final ClientInfo2 deviceInfo;

    public ReportBase(ClientInfo2 deviceInfo2, ClientInfo appInfo2, EventAggregator sensorInfo2, String session2, boolean includeNonCompliantModuleInfo) {
        super(deviceInfo2, includeNonCompliantModuleInfo);
        this.deviceInfo = deviceInfo2;
        this.appInfo = appInfo2;
        this.sensorInfo = sensorInfo2;
        this.session = session2;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        // The base report is built first. Every put below replaces any entry the base already
        // wrote under the same key.
        JSONObject report = super.buildReport();
        report.put(ByteCodec.decode("EADAEBEE62E67B"), new AppInfoJson().toJson(this.deviceInfo));
        report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFCFEDCE6FE5476B62E14B")), this.appInfo.toJson());
        report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467F3")), this.sensorInfo.toJson());
        report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CFE8D465EF7A5667")), this.deviceInfo.getAppId());
        report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0F760E160796CE743")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("CDC6EED378E566")));
        // Written only when non-null. Putting null would instead remove any entry the base report
        // wrote under that key.
        if (this.deviceInfo.getCertificateInfo().getPrimaryId() != null) {
            report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CEF0EE68E57A6B6AF3470268")), this.deviceInfo.getCertificateInfo().getPrimaryId());
        }
        if (this.deviceInfo.getAppVersion() != null) {
            report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FCCBEFC464E5665262FC42")), this.deviceInfo.getAppVersion());
        }
        // The checked-value block and the session block depend on the same ValueChecker.matches
        // test. Each block evaluates it again.
        if (ValueChecker.matches("EDDFF7CB", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            String value = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E5DFF7CB"));
            if (value != null) {
                report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F5C165E7427A71E6470874")), value);
            }
        }
        if (ValueChecker.matches("EDDFF7CB", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            String currentSession = this.session;
            // Without a session, the key is left out of the report rather than written empty.
            if (currentSession != null) {
                report.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFD3F5C661E9775C6CFB480E7DD012C9998C685A")), currentSession);
            }
        }
        return report;
    }
}
