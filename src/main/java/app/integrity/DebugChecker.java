package app.integrity;

import android.content.Context;

/**
 * Reports the native layer's hook, tamper and root answers under the root flag.
 */
public class DebugChecker extends CheckBase {
    public DebugChecker(CheckContext checkContext, BitFlags bitFlags, StatusRecorder statusRecorder) {
        super(checkContext, bitFlags, statusRecorder);
    }

    @Override
    public void initialize(Context context) {
        checkDebugger(context);
    }

    public void checkDebugger(Context context) {
        report(runTimed(() -> new SyncResult(!NativeChecks.isHooked(), !NativeChecks.isTampered(), !NativeChecks.isRooted())));
    }
}
