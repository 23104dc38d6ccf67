/*
 * Test-side setup that assembles an install-id store, flag bytes, a status recorder, app and
 * device info and a CheckContext whose sink appends each report to reports, then builds
 * SecurityChecks over them. runAll starts every check and then the deferred task; flag and primary
 * read the results back.
 */
package app.example;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.integrity.BitFlags;
import app.integrity.CertificateInfo;
import app.integrity.CheckContext;
import app.integrity.ClientInfo;
import app.integrity.ClientInfo2;
import app.integrity.DeferredTask;
import app.integrity.DeviceInfoProvider;
import app.integrity.FlagRecord;
import app.integrity.Initializer;
import app.integrity.InstallIdStore;
import app.integrity.ManifestInfo;
import app.integrity.SecurityChecks;
import app.integrity.SignedPayload;
import app.integrity.StatusRecorder;
import app.integrity.ValueSource;

/**
 * The caller's part, shared by the example and the tests: builds what the checks need and keeps
 * the reports they hand on.
 */
public final class Caller {
    public final Context context;
    public final InstallIdStore store;
    public final BitFlags flags;
    public final StatusRecorder recorder;
    public final List<JSONObject> reports = new ArrayList<>();
    public final ClientInfo2 appInfo;
    public final CheckContext checkContext;
    public final SecurityChecks checks;

    public Caller(Context context, ManifestInfo.ManifestEntry lists, ManifestInfo manifestInfo, boolean enforced, Integer apiLevel, ValueSource idSource) {
        this.context = context;
        this.store = new InstallIdStore(context);
        this.flags = new BitFlags(store);
        // Every status code is 3; only the API level varies between callers.
        this.recorder = new StatusRecorder(new StatusRecorder.Status(3, 3, 3, 3, 3, apiLevel));
        // getInstallerPackageName returns null when no installer is recorded; the value goes into
        // CertificateInfo as is.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        CertificateInfo certificateInfo = new CertificateInfo(context.getPackageName(), lists, installer, "Example");
        this.appInfo = new ClientInfo2(certificateInfo, "example-app", "1.0", idSource);
        ClientInfo deviceInfo = new ClientInfo(DeviceInfoProvider.instanceLock.get(context));
        // reports::add makes reports the sink, so each sendEntries call appends one JSON object
        // here.
        this.checkContext = new CheckContext(appInfo, deviceInfo, store.installId, enforced, reports::add);
        this.checks = new SecurityChecks(context, flags, checkContext, appInfo, manifestInfo, recorder);
    }

    /**
     * Lists that allow this app's package name and the given installer prefixes.
     */
    public Caller(Context context, String... installerPrefixes) {
        // Defaults: a fixed signature hash string, the app's own package name, no detected store
        // value, enforcement off and API level 5.
        this(context, new ManifestInfo.ManifestEntry(new String[]{"allowed-signature-hash"}, new String[]{context.getPackageName()}, installerPrefixes),
                new ManifestInfo(null), false, 5, DeviceInfoProvider.instanceLock.get(context));
    }

    public void runAll() {
        for (Initializer check : checks.getChecks()) {
            // Null entries in the check list are skipped.
            if (check != null) {
                check.initialize(context);
            }
        }
        // Runs only after every check has been initialized.
        new DeferredTask(checks, context).run();
    }

    public boolean flag(FlagRecord.FlagKey key) {
        // Tests one bit: ROOT is (0, 3), so it reads bits[0] & 8.
        return (flags.bits[key.index] & (1 << key.bit)) != 0;
    }

    /**
     * The value of a primary pair in any report, or null.
     */
    public Object primary(String key) throws JSONException {
        for (JSONObject report : reports) {
            // Reports are searched in arrival order and the first holding the key wins; a report
            // missing the section throws JSONException, one without items is passed over.
            JSONObject items = report.getJSONObject(SignedPayload.KEY_SECTION).optJSONObject(SignedPayload.KEY_ITEMS);
            if (items != null && items.has(key)) {
                return items.get(key);
            }
        }
        return null;
    }
}
