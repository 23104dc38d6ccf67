package app.example;

import android.content.Context;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.integrity.BitFlags;
import app.integrity.CertificateInfo;
import app.integrity.CheckContext;
import app.integrity.ClientInfo;
import app.integrity.ClientInfo2;
import app.integrity.DeferredTask;
import app.integrity.DeviceInfoProvider;
import app.integrity.Initializer;
import app.integrity.InstallIdStore;
import app.integrity.ManifestInfo;
import app.integrity.SecurityChecks;
import app.integrity.StatusRecorder;

/**
 * The caller's part on a Robolectric device: builds what the checks need, runs every check and the
 * deferred task, and prints each report, the recorded reasons and the flag bytes.
 * Run with: mvn -q test -Dtest=IntegrityExample
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrityExample {
    @Test
    public void runAllChecks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.setMaskedPath();
        Host.addKeyStore();
        // One signer, and an installer that no listed prefix allows.
        Host.installApp(context, "com.example.sideloader", new Signature(new byte[]{1, 2, 3, 4}));

        InstallIdStore store = new InstallIdStore(context);
        BitFlags flags = new BitFlags(store);
        StatusRecorder recorder = new StatusRecorder(new StatusRecorder.Status(3, 3, 3, 3, 3, 2));
        DeviceInfoProvider provider = DeviceInfoProvider.instanceLock.get(context);
        ClientInfo deviceInfo = new ClientInfo(provider);
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        ManifestInfo.ManifestEntry lists = new ManifestInfo.ManifestEntry(
                new String[]{"allowed-signature-hash"}, new String[]{context.getPackageName()}, new String[]{"com.android.vending"});
        CertificateInfo certificateInfo = new CertificateInfo(context.getPackageName(), lists, installer, "Example");
        ClientInfo2 appInfo = new ClientInfo2(certificateInfo, "example-app", "1.0", provider);
        List<JSONObject> reports = new ArrayList<>();
        CheckContext checkContext = new CheckContext(appInfo, deviceInfo, store.installId, false, reports::add);

        SecurityChecks checks = new SecurityChecks(context, flags, checkContext, appInfo, new ManifestInfo(null), recorder);
        for (Initializer check : checks.getChecks()) {
            if (check != null) {
                check.initialize(context);
            }
        }
        new DeferredTask(checks, context).run();

        for (JSONObject report : reports) {
            System.out.println("report: " + report.toString(2));
        }
        System.out.println("reasons: " + recorder.reasons);
        System.out.println("flags: " + Arrays.toString(flags.bits));
    }
}
