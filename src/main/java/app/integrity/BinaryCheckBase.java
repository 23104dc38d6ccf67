/*
 * Base for a check that reports its outcome under a fixed key. It records the current binary-check
 * code in StatusRecorder, stores the result flag in BitFlags under BINARY_CHECK and logs the
 * result, then reports further only when the SyncResult asks for it.
 */
package app.integrity;

public abstract class BinaryCheckBase extends EventReporter {
    public static final String CHECK_KEY = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8C3F6D260E1607071"));
    public static final String CHECK_NAME = ByteCodec.decode("EEC7EECB6DF47B6D");
    public final StatusRecorder prefs;
    public final BitFlags store;

    public BinaryCheckBase(CheckContext ctx, BitFlags store, StatusRecorder prefs) {
        super(ctx);
        this.store = store;
        this.prefs = prefs;
    }

    public final void storeFlag(boolean flag) {
        store.applyFlag(FlagRecord.FlagKey.BINARY_CHECK, flag);
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on whether the stored binary-check code passes isAboveThreshold.
        return isAboveThreshold(prefs.getStatus().binaryCheckCode());
    }

    public void report(SyncResult result) {
        prefs.recordCode(prefs.getStatus().binaryCheckCode());
        storeFlag(result.shouldNotify());
        logResult(ByteCodec.decode("F8C3F6D260E1607071"), result);
        // reportNow runs only with pending changes. The code with its reason is recorded only when
        // shouldNotify is true, and that is the same value stored as the flag above.
        if (result.hasPendingChanges()) {
            reportNow(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8C3F6D260E1607071")), prefs.getStatus().binaryCheckCode());
        }
        if (result.shouldNotify()) {
            prefs.recordCodeWithReason(prefs.getStatus().binaryCheckCode(), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EEC7EECB6DF47B6D")));
        }
    }
}
