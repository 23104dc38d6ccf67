package app.example;

import android.content.Context;
import android.content.pm.Signature;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The caller's part on a Robolectric device: builds what the checks need, runs every check and the
 * deferred task, and prints each report, the recorded reasons and the flag bytes.
 * Run with: mvn -q test -Dtest=IntegrityExample
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrityExample {
    @Test
    public void runAllChecks() throws Exception {
        Context context = Host.prepareDevice();
        // One signer, and an installer that no listed prefix allows.
        Host.installApp(context, "com.example.sideloader", new Signature(new byte[]{1, 2, 3, 4}));

        Caller caller = new Caller(context, "com.android.vending");
        caller.runAll();

        for (JSONObject report : caller.reports) {
            System.out.println("report: " + report.toString(2));
        }
        System.out.println("reasons: " + caller.recorder.reasons);
        System.out.println("flags: " + Arrays.toString(caller.flags.bits));
    }
}
