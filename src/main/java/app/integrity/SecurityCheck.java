/*
 * Links a BitFlags setting and a StatusRecorder to EventReporter: readiness depends on the
 * recorder's current status code, and applyResult records, logs and, when the result asks for it,
 * reports that code.
 */
package app.integrity;

public abstract class SecurityCheck extends EventReporter {
    public static final String keyReason = ByteCodec.decode("FEC4EFD579F3607A67DC40146EE71BD78B916E5BE9589EA84BD52A");
    public static final String keyResult = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FEC4F4C16AE9777662F97D1375F412"));
    public final BitFlags settings;
    public final StatusRecorder prefs;

    public SecurityCheck(CheckContext context, BitFlags settings, StatusRecorder prefs) {
        super(context);
        this.settings = settings;
        this.prefs = prefs;
    }

    @Override
    public boolean isReady() {
        return isAboveThreshold(this.prefs.getStatus().getCode());
    }

    public void applyResult(SyncResult result) {
        // The current code is recorded before logging, whatever the result holds; the two
        // conditional steps below are independent, so a single result can trigger both.
        this.prefs.recordCode(this.prefs.getStatus().getCode());
        logResult(ByteCodec.decode("FEC4F4C16AE9777662F97D1375F412"), result);
        if (result.hasPendingChanges()) {
            reportNow(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FEC4F4C16AE9777662F97D1375F412")), this.prefs.getStatus().getCode());
        }
        if (result.shouldNotify()) {
            this.prefs.recordCodeWithReason(this.prefs.getStatus().getCode(), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FEC4EFD579F3607A67DC40146EE71BD78B916E5BE9589EA84BD52A")));
        }
    }

    public void setFlag(boolean enabled) {
        // Changes only the CHECK_FLAG entry of the shared settings.
        this.settings.applyFlag(FlagRecord.FlagKey.CHECK_FLAG, enabled);
    }
}
