/*
 * Same reporting flow as the binary check, but for package checks: it uses the package-check code,
 * the PACKAGE_CHECK flag and package-specific key and reason strings.
 */
package app.integrity;

public abstract class PackageCheckBase extends EventReporter {
    /**
     * report decodes the same hex text inline instead of reading these constants.
     */
    public static final String CHECK_KEY = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBD8F2D165EC717866F16F0479E304C8"));
    public static final String CHECK_NAME = ByteCodec.decode("F9C5F4D3");
    public final StatusRecorder prefs;
    public final BitFlags store;

    public PackageCheckBase(CheckContext ctx, BitFlags store, StatusRecorder prefs) {
        super(ctx);
        this.store = store;
        this.prefs = prefs;
    }

    public final void storeFlag(boolean flag) {
        this.store.applyFlag(FlagRecord.FlagKey.PACKAGE_CHECK, flag);
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on whether the stored package-check code passes isAboveThreshold.
        return isAboveThreshold(prefs.getStatus().packageCheckCode());
    }

    /**
     * The code is recorded first, then the flag, then the log; report(id, code) runs only with pending
     * changes and the reason only when shouldNotify is true.
     */
    public void report(SyncResult result) {
        prefs.recordCode(prefs.getStatus().packageCheckCode());
        // The flag stored is shouldNotify, the same value that gates the reason recorded below.
        storeFlag(result.shouldNotify());
        logResult(ByteCodec.decode("FBD8F2D165EC717866F16F0479E304C8"), result);
        if (result.hasPendingChanges()) {
            report(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBD8F2D165EC717866F16F0479E304C8")), prefs.getStatus().packageCheckCode());
        }
        if (result.shouldNotify()) {
            prefs.recordCodeWithReason(prefs.getStatus().packageCheckCode(), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F9C5F4D3")));
        }
    }
}
