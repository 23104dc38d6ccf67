/*
 * Shared base that ties a check to the session StatusRecorder and the BitFlags passed in by
 * subclasses. reportResult records the current code and then, depending on the result, dispatches
 * an event, records the code with a reason, or does both.
 */
package app.integrity;

/**
 * Base for checks that report under the status code and store the CHECKED and FAILED flags.
 */
public abstract class CheckTask extends EventReporter {
    public static final String KEY_TAG = ByteCodec.decode("FFCBF6D769F2");
    public static final String KEY_RESULT = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBEE62F4717871FC5A1E"));

    public final BitFlags prefs;
    public final StatusRecorder session;

    public CheckTask(CheckContext context, BitFlags prefs, StatusRecorder session) {
        super(context);
        this.prefs = prefs;
        this.session = session;
    }

    /**
     * True if the module is allowed to run for the current status code.
     */
    @Override
    public boolean isReady() {
        // Readiness comes from the inherited threshold test on the code the session holds at call
        // time, so it can change as the session status changes.
        return isAboveThreshold(session.getStatus().getCode());
    }

    public void reportResult(SyncResult result) {
        // The code is recorded first, before logging, so it is stored whether or not either branch
        // below runs.
        session.recordCode(session.getStatus().getCode());

        logResult(ByteCodec.decode("EADAEBEE62F4717871FC5A1E"), result);

        // The two result flags are tested independently, so a result may dispatch, record a
        // reason, do both or do neither.
        if (result.hasPendingChanges()) {
            dispatch(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBEE62F4717871FC5A1E")), session.getStatus().getCode(), false);
        }

        if (result.shouldNotify()) {
            session.recordCodeWithReason(session.getStatus().getCode(), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFCBF6D769F2")));
        }
    }

    public void setCheckedFlag(boolean finished) {
        prefs.applyFlag(FlagRecord.FlagKey.CHECKED, finished);
    }

    public void setFailedFlag(boolean exception) {
        prefs.applyFlag(FlagRecord.FlagKey.FAILED, exception);
    }
}
