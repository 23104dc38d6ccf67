/*
 * Abstract base for checks that report through EventReporter and share one BitFlags and
 * StatusRecorder. report records the session's root code, stores whether the result has pending
 * changes under the ROOT flag, logs the result, and may then emit a change report and a reasoned
 * record. isReady depends on isAboveThreshold applied to that same root code.
 */
package app.integrity;

public abstract class CheckBase extends EventReporter {
    public static final String TAG = ByteCodec.decode("EFCFF9D26B");
    public final BitFlags settings;
    public final StatusRecorder session;

    public CheckBase(CheckContext checkContext, BitFlags settings, StatusRecorder session) {
        super(checkContext);
        this.settings = settings;
        this.session = session;
    }

    public void reportDetection(String label) {
        super.addPrimaryPair(label, ByteCodec.decode("FFD8EEC2"));
    }

    @Override
    public boolean isReady() {
        return isAboveThreshold(this.session.getStatus().getRootCode());
    }

    /**
     * The session code and the ROOT flag are written on every call. The change report runs only
     * when there are pending changes, and the reasoned record only when shouldNotify is true.
     */
    public void report(SyncResult result) {
        this.session.recordCode(this.session.getStatus().getRootCode());
        storeRootFlag(result.hasPendingChanges());
        logResult(ByteCodec.decode("EFCFF9D26B"), result);
        if (result.hasPendingChanges()) {
            reportIfChanged(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFCFF9D26B")), this.session.getStatus().getRootCode(), false);
        }
        if (result.shouldNotify()) {
            this.session.recordCodeWithReason(this.session.getStatus().getRootCode(), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EFCFF9D26B")));
        }
    }

    public final void storeRootFlag(boolean val) {
        this.settings.applyFlag(FlagRecord.FlagKey.ROOT, val);
    }
}
