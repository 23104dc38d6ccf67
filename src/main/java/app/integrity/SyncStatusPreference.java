package app.integrity;

/**
 * Base for checks that report under the status code and store no flag.
 */
public abstract class SyncStatusPreference extends EventReporter {
    public final StatusRecorder prefs;

    public SyncStatusPreference(CheckContext context, StatusRecorder prefs) {
        super(context);
        this.prefs = prefs;
    }

    /**
     * The same steps as SecurityCheck.applyResult, under its keys.
     */
    public void persistStatus(SyncResult result) {
        this.prefs.recordCode(this.prefs.getStatus().getCode());
        logResult(SecurityCheck.keyResult, result);
        if (result.hasPendingChanges()) {
            reportNow(SecurityCheck.keyResult, this.prefs.getStatus().getCode());
        }
        if (result.shouldNotify()) {
            this.prefs.recordCodeWithReason(this.prefs.getStatus().getCode(), SecurityCheck.keyReason);
        }
    }
}
