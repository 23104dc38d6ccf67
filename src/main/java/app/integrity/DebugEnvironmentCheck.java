/*
 * Runs debugger-related checks when initialize is called and reports one combined result through
 * the base class. initialize calls runChecks, which passes an anonymous task to runTimed and hands
 * the resulting SyncResult to report. The task calls collectDebugResults, which queries the
 * debuggable manifest flag, an attached debugger, a hook flag and a tracer process id read line by
 * line from a text file. Each check that fires calls reportDetection with its own label before
 * returning true.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebugEnvironmentCheck extends CheckBase {
    public DebugEnvironmentCheck(CheckContext checkContext, BitFlags bitFlags, StatusRecorder statusRecorder) {
        super(checkContext, bitFlags, statusRecorder);
    }

    private SyncResult collectDebugResults(Context context) {
        boolean connected = checkDebuggerConnected();
        // The non-short-circuit | makes sure every check runs, so each one can report its own
        // detection even after another has already fired.
        boolean detected = checkDebuggableFlag(context) | connected | checkHookFlag();
        // The first slot is true only when none of the three checks fired, and the second only
        // when no tracer was found; the third is always true. For example, a debuggable build with
        // no tracer gives (false, true, true).
        return new SyncResult(!detected, !checkTracerPid(), true);
    }

    public final boolean checkTracerPid() {
        String field = ByteCodec.decode("DFD8FAC469F2447667");
        // The reader uses a 1000-character buffer, and try-with-resources closes it on every
        // return and on every exception.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4DAE9C86FAF677A6FF301146EE703CE99")))), 1000)) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    // Parse the value following the matching field name
                    if (readLine.length() > field.length() && readLine.substring(0, field.length()).equalsIgnoreCase(field)) {
                        // The offset skips one separator character after the field name.
                        // Integer.decode accepts decimal, 0x hex or leading-zero octal, so 0 means
                        // not traced and 1234 means traced; a non-numeric value throws and falls
                        // through to false.
                        boolean traced = Integer.decode(readLine.substring(field.length() + 1).trim()) > 0;
                        if (traced) {
                            reportDetection(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E3CBE8F37EE1777A71C54703")));
                        }
                        return traced;
                    }
                } else {
                    // Reaching end of file without finding the field counts as not traced.
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean checkHookFlag() {
        // Returns false unconditionally, so it never changes the combined debug result.
        return false;
    }

    public final boolean checkDebuggerConnected() {
        if (!Debug.isDebuggerConnected()) {
            return false;
        }
        reportDetection(ByteCodec.decode("E2D9DFC26EF5737866E76D0874E812D89E8063"));
        return true;
    }

    @Override
    public void initialize(Context context) {
        runChecks(context);
    }

    public final boolean checkDebuggableFlag(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        reportDetection(ByteCodec.decode("E2D9DAD77CEC7D7C62E1470874C01BDA8DA06955E56794B9"));
        return true;
    }

    public void runChecks(final Context context) {
        report(runTimed(new EventReporter.CheckTask() {
            @Override
            public final SyncResult run() {
                return collectDebugResults(context);
            }
        }));
    }
}
