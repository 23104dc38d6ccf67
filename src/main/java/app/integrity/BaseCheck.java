/*
 * Abstract base for a check that records the session's state code, saves a boolean under the STATE
 * flag key in the shared settings, and adds a reasoned record only when that boolean is false;
 * isReady returns false unless a subclass overrides it.
 */
package app.integrity;

public abstract class BaseCheck implements Initializer {
    public static final String TAG = ByteCodec.decode("C3FDC4C56DE37F7A67CA450263F503D49880");
    public final BitFlags settings;
    public final StatusRecorder session;

    public BaseCheck(BitFlags settings, StatusRecorder session) {
        this.settings = settings;
        this.session = session;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    public void applyState(boolean val) {
        this.session.recordCode(this.session.getStatus().getStateCode());
        storeFlag(val);
        if (!val) {
            this.session.recordCodeWithReason(this.session.getStatus().getStateCode(), ByteCodec.decode("C3FDC4C56DE37F7A67CA450263F503D49880"));
        }
    }

    public final void storeFlag(boolean val) {
        this.settings.applyFlag(FlagRecord.FlagKey.STATE, val);
    }
}
