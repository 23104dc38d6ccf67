/*
 * Covers how findings become JSON reports and what stays on disk between runs. Reports come from
 * SignedPayload.buildReport, which takes app info, device info, a section name, primary and
 * secondary JsonWritable lists and an EventAggregator; Caller.checkContext.sendEntries drives that
 * path and appends the result to caller.reports. Persistence goes through InstallIdStore, whose
 * installation id, BitFlags bits and preference values are read back by a new instance over the
 * same context, and through PathListChecker, which keeps one value. The remaining tests fix the
 * JSON shape of app info, event buckets and certificates.
 */
package app.integrity;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ReportsAndPersistenceTest {
    // A self-signed certificate without alternative names or unique ids.
    static final String CERTIFICATE = "MIIBSzCB8qADAgECAgkAxVUAM8SHLgMwCgYIKoZIzj0EAwIwGTEXMBUGA1UEAxMORXhhbXBsZSBTaWduZXIwIBcNMjYxMjE2MTUxNzA4WhgPMjEyNjExMjIxNTE3"
            + "MDhaMBkxFzAVBgNVBAMTDkV4YW1wbGUgU2lnbmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEzyjSHa3gaPHM+WLUR7JiLw4nNGjNsd5yQRkHoQHD0rWR8EuTnl8H"
            + "pq2nQ3REUBbCey1aYjYjNTZdQzj37Gf4ZaMhMB8wHQYDVR0OBBYEFDwLl6MYxMm9P5rTci6lp8cyKCOKMAoGCCqGSM49BAMCA0gAMEUCICTvhNTlRMJ0jn1qAZMBYE9L"
            + "9ZVU2RE1DLnmrf+YuHAnAiEA947WcqKMi3AsJpTlvb572wIZybZ7k102dLVKGBAx8PM=";

    Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
    }

    /**
     * Parses CERTIFICATE anew on each call; KeyChecksTest also uses it as the certificate of a
     * key-store entry.
     */
    static X509Certificate certificate() throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERTIFICATE)));
    }

    /**
     * Fixes the package name to com.example.app and the app id to example-app; installer, label
     * and appVersion may be null so that the defaults can be tested.
     */
    static ClientInfo2 appInfo(String[] listedValues, String[] packageNames, String installer, String label, String appVersion) {
        CertificateInfo info = new CertificateInfo("com.example.app", new ManifestInfo.ManifestEntry(listedValues, packageNames, new String[0]), installer, label);
        return new ClientInfo2(info, "example-app", appVersion, null);
    }

    @Test
    public void reportCarriesItemsAndName() throws Exception {
        Caller caller = new Caller(context);
        // Primary items end up under KEY_ITEMS and secondary ones under KEY_EXTRA, each keyed by
        // its own name, as the assertions below check.
        List<JsonWritable> primary = new ArrayList<>(Arrays.asList(new JsonEntry2("finding", "value"), new CertificateJsonSection("signer", certificate())));
        List<JsonWritable> secondary = new ArrayList<>(Arrays.asList(new JsonStringList("hashes", Arrays.asList("a", "b")),
                new CertificateEntry("signers", Collections.singletonList(certificate()))));
        // sendEntries builds the report and appends it to caller.reports, so get(0) is this
        // report.
        caller.checkContext.sendEntries("check", primary, secondary);

        JSONObject report = caller.reports.get(0);
        JSONObject section = report.getJSONObject(SignedPayload.KEY_SECTION);
        assertEquals("check", section.getString(SignedPayload.KEY_VALUE));
        assertEquals("value", section.getJSONObject(SignedPayload.KEY_ITEMS).getString("finding"));
        assertTrue(section.getJSONObject(SignedPayload.KEY_ITEMS).has("signer"));
        assertEquals(2, section.getJSONObject(SignedPayload.KEY_EXTRA).getJSONArray("hashes").length());
        assertEquals(1, section.getJSONObject(SignedPayload.KEY_EXTRA).getJSONArray("signers").length());
        assertEquals("example-app", report.getString(ReportBase.keyAppId));

        try {
            // An empty primary list with null secondary items gives no report: buildReport throws
            // JSONException, and reaching fail means it did not.
            new SignedPayload(caller.appInfo, caller.checkContext.deviceInfo, "check", new ArrayList<>(), null, new EventAggregator(), "id", false).buildReport();
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void installIdFlagsAndValuesPersist() throws Exception {
        // A stale file is created under the marker directory before any InstallIdStore exists;
        // constructing the store must delete it.
        File stale = new File(context.getFilesDir().getParent() + PreferenceStore.MARKER_DIR + ByteCodec.decode("DFCBF7D469E34B4C53") + ByteCodec.decode("A5D2F6CB"));
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        InstallIdStore store = new InstallIdStore(context);
        assertFalse(stale.exists());
        BitFlags flags = new BitFlags(store);
        flags.applyFlag(FlagRecord.FlagKey.ROOT, true);
        flags.applyFlag(FlagRecord.FlagKey.FAILED, true);

        // A new store over the same context yields the same installation id and flag bits, so both
        // were persisted by the first store.
        InstallIdStore again = new InstallIdStore(context);
        assertEquals(store.installId, again.installId);
        assertArrayEquals(flags.bits, new BitFlags(again).bits);

        // A value written under a plain key is still found by hasKey and getValue, but putValue
        // writes under sha256Base64 of the key, so reads accept plain keys while writes hash them.
        store.prefs.edit().putString("plain", "old").commit();
        assertTrue(again.hasKey("plain"));
        assertEquals("old", again.getValue("plain"));
        again.putValue("written", "new");
        assertTrue(again.prefs.contains(SuBinaryCheck.sha256Base64("written")));

        // Each PathListChecker is a new instance: null before any setValue, then the stored value,
        // so it outlives the instance that wrote it.
        assertNull(new PathListChecker(context).readValue());
        new PathListChecker(context).setValue("stored");
        assertEquals("stored", new PathListChecker(context).readValue());
    }

    @Test
    public void deviceIdentityReachesClientInfo() throws Exception {
        DeviceInfoProvider provider = DeviceInfoProvider.instanceLock.get(context);
        JSONObject json = new ClientInfo(provider).toJson();
        // The name is 64 characters long; toJson puts the name under KEY_NAME, the label under
        // KEY_VERSION and the value under KEY_DEVICE.
        assertEquals(64, provider.getName().length());
        assertEquals(provider.getName(), json.getString(ClientInfo.KEY_NAME));
        assertEquals(provider.getLabel(), json.getString(ClientInfo.KEY_VERSION));
        assertEquals(provider.getValue(), json.getString(ClientInfo.KEY_DEVICE));
    }

    @Test
    public void maskedAssetGivesNoPath() {
        // In the environment Host prepares, getDeviceId yields null.
        assertNull(new InstallIdStore(context).getDeviceId());
    }

    @Test
    public void appInfoListedValuesAndDefaults() throws Exception {
        // With no listed values there is neither a version nor a signatures key, the label
        // defaults to an empty string and the installer to a fixed string.
        JSONObject none = new AppInfoJson().toJson(appInfo(new String[0], new String[0], null, null, "1.0"));
        assertFalse(none.has(AppInfoJson.KEY_VERSION));
        assertFalse(none.has(AppInfoJson.KEY_SIGNATURES));
        assertEquals("", none.getString(AppInfoJson.KEY_LABEL));
        assertEquals(ByteCodec.decode("EACEF9"), none.getString(AppInfoJson.KEY_INSTALLER));

        // A single listed value becomes the version and still produces no signatures array.
        JSONObject one = new AppInfoJson().toJson(appInfo(new String[]{"v1"}, new String[0], "installer", "label", "1.0"));
        assertEquals("v1", one.getString(AppInfoJson.KEY_VERSION));
        assertFalse(one.has(AppInfoJson.KEY_SIGNATURES));
        assertEquals("installer", one.getString(AppInfoJson.KEY_INSTALLER));

        // The first listed value is the version and the rest go to the signatures array, so for
        // v1, v2, v3 index 1 holds v3.
        JSONObject three = new AppInfoJson().toJson(appInfo(new String[]{"v1", "v2", "v3"}, new String[0], null, null, "1.0"));
        assertEquals("v1", three.getString(AppInfoJson.KEY_VERSION));
        assertEquals("v3", three.getJSONArray(AppInfoJson.KEY_SIGNATURES).getString(1));
    }

    @Test
    public void eventsFoldIntoOneBucket() throws Exception {
        EventAggregator aggregator = new EventAggregator();
        // Events sharing a check name and type fold into one bucket: CHANGE times 5 and 7 give
        // count 2 and time 12, and a NO_CHANGE event with null time still counts 1.
        aggregator.addEvent("check", EventBucket.EventType.CHANGE, 5L);
        aggregator.addEvent("check", EventBucket.EventType.CHANGE, 7L);
        aggregator.addEvent("check", EventBucket.EventType.NO_CHANGE, null);
        JSONObject bucket = aggregator.toJson().getJSONObject("check");
        assertEquals(2, bucket.getJSONObject("CHANGE").getInt("count"));
        assertEquals(12, bucket.getJSONObject("CHANGE").getInt("time"));
        assertEquals(1, bucket.getJSONObject("NO_CHANGE").getInt("count"));
    }

    @Test
    public void certificateSerialisation() throws Exception {
        CertificateJsonSection section = new CertificateJsonSection("signer", certificate());
        // One character per boolean, the same character for equal bits: true, false, true gives
        // three characters with the first and last equal.
        String markers = section.bitsToString(new boolean[]{true, false, true});
        assertEquals(3, markers.length());
        assertEquals(markers.charAt(0), markers.charAt(2));
        assertNotEquals(markers.charAt(0), markers.charAt(1));

        // The issuer string contains the subject's common name; absent alternative names come out
        // as empty arrays, while an absent subject unique id leaves its key out.
        JSONObject json = section.toJson(certificate());
        assertTrue(json.getString(CertificateSerializer.keyIssuer).contains("Example Signer"));
        assertEquals(0, json.getJSONArray(CertificateSerializer.keyIssuerAltNames).length());
        assertEquals(0, json.getJSONArray(CertificateSerializer.keySubjectAltNames).length());
        assertFalse(json.has(CertificateSerializer.keySubjectUniqueId));
    }

    @Test
    public void reportLeavesOutMissingPrimaryNameAndVersion() throws Exception {
        List<JsonWritable> items = Collections.singletonList(new JsonEntry2("finding", "value"));
        ClientInfo device = new Caller(context).checkContext.deviceInfo;
        // With a null app version and no package names, keyPrimaryId and keyAppVersion are left
        // out rather than written as null.
        JSONObject bare = new SignedPayload(appInfo(new String[0], new String[0], null, null, null), device, "check", items, null, new EventAggregator(), "id", false).buildReport();
        assertFalse(bare.has(ReportBase.keyPrimaryId));
        assertFalse(bare.has(ReportBase.keyAppVersion));

        // The listed package name becomes keyPrimaryId and 2.0 becomes keyAppVersion.
        JSONObject full = new SignedPayload(appInfo(new String[0], new String[]{"com.example.app"}, null, null, "2.0"), device, "check", items, null, new EventAggregator(), "id", false).buildReport();
        assertEquals("com.example.app", full.getString(ReportBase.keyPrimaryId));
        assertEquals("2.0", full.getString(ReportBase.keyAppVersion));
    }
}
