/*
 * Drives RootChecker through a Caller under Robolectric, faking device state with shadows: build
 * tags, installed packages, running processes, usage stats and files. Results are read back
 * through caller.primary, the recorded reasons, the PACKAGE_CHECK flag or primaryEntries. The
 * caller's enforced flag and API level change what gets reported: enforced decides whether the
 * package name itself or a fixed string appears, and of the levels tried only 2 and 3 record the
 * extra binary. Tests that change static arrays in SecurityConstants restore them in finally
 * blocks so later tests see the original values.
 */
package app.integrity;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.example.Caller;
import app.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
    /**
     * Keys of the primary entries for the build tags, the found root package and the found binary.
     */
    static final String TAGS_PAIR = ByteCodec.decode("EAD8FEF369F3605466EC5D2274E715D78F81");
    static final String PACKAGE_PAIR = ByteCodec.decode("E3CBE8F563EF60766DF27E0679ED16DC8F964E5AF47F90B155D32B");
    static final String BINARY_PAIR = ByteCodec.decode("E8CBF5E274E5776A77F06D0877EB16D58E");

    /**
     * Gives each test a new directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    Context context;

    @Before
    public void setUp() throws Exception {
        context = Host.prepareDevice();
    }

    /**
     * Empty manifest lists and no detected value, with the device identity from
     * DeviceInfoProvider; enforced and apiLevel are the two settings these tests vary.
     */
    Caller caller(boolean enforced, Integer apiLevel) {
        return new Caller(context, new ManifestInfo.ManifestEntry(new String[0], new String[0], new String[0]), new ManifestInfo(null), enforced, apiLevel,
                DeviceInfoProvider.instanceLock.get(context));
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager so that lookups by this name
     * succeed.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void rootMarkersAreReportedAndFlagged() throws Exception {
        // Build.TAGS holds release-keys plus one more tag, and the whole string is reported.
        ShadowBuild.setTags("release-keys," + ByteCodec.decode("FFCFE8D321EB716670"));
        install(SecurityConstants.rootPackageNames[0]);
        // The same setup runs in both modes; only the value of the package entry depends on
        // enforced.
        for (boolean enforced : new boolean[]{false, true}) {
            Caller caller = caller(enforced, 5);
            caller.checks.rootChecker.initialize(context);

            assertEquals(Build.TAGS, caller.primary(TAGS_PAIR));
            assertEquals(enforced ? SecurityConstants.rootPackageNames[0] : ByteCodec.decode("FFD8EEC2"), caller.primary(PACKAGE_PAIR));
            assertTrue(caller.recorder.reasons.contains(PackageCheckBase.CHECK_NAME));
            assertTrue(caller.flag(FlagRecord.FlagKey.PACKAGE_CHECK));
        }
    }

    @Test
    public void binaryPathIsJoinedWithoutSeparator() throws Exception {
        File directory = temporary.newFolder("bin");
        String saved = SecurityConstants.binaryDirectories[0];
        // binaryDirectories is a shared static array, so its first entry is swapped in here and
        // restored in finally.
        SecurityConstants.binaryDirectories[0] = directory.getPath();
        try {
            RootChecker checker = caller(false, 5).checks.rootChecker;
            assertTrue(new File(directory, "probe").createNewFile());
            // A file at directory/probe is not found because the path and the name are joined with
            // no separator: for a directory /tmp/x/bin the check looks for /tmp/x/binprobe, which
            // the next file creates.
            assertFalse(checker.checkBinaryInPaths("probe"));

            assertTrue(new File(directory.getPath() + "probe").createNewFile());
            assertTrue(checker.checkBinaryInPaths("probe"));
        } finally {
            SecurityConstants.binaryDirectories[0] = saved;
        }
    }

    @Test
    public void usageStatsAndProcessesReportOnlyTheFirstHit() throws Exception {
        // The host answers the masked service names with the device's managers.
        Context device = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Both names are answered with the real managers; any other name falls through
                // unchanged.
                if (name.equals(ByteCodec.decode("FED9FAC069F3607E77E6"))) {
                    return super.getSystemService(Context.USAGE_STATS_SERVICE);
                }
                if (name.equals(ByteCodec.decode("EAC9EFCE7AE96066"))) {
                    return super.getSystemService(Context.ACTIVITY_SERVICE);
                }
                return super.getSystemService(name);
            }
        };
        String first = SecurityConstants.rootPackageNames[0];
        String second = SecurityConstants.rootPackageNames[1];
        // Both root packages appear as running processes, and below both get daily usage stats
        // ending ten milliseconds ago.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(first, 1, new String[]{first}),
                new ActivityManager.RunningAppProcessInfo(second, 2, new String[]{second})));
        long now = System.currentTimeMillis();
        for (String packageName : new String[]{first, second}) {
            shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 10).build());
        }

        RootChecker processes = caller(true, 5).checks.rootChecker;
        // Two packages match, but the check returns true with a single primary entry, so it stops
        // at the first hit; the usage-stats check behaves the same way.
        assertTrue(processes.checkRunningProcesses(device, false));
        assertEquals(1, processes.primaryEntries.size());

        RootChecker usage = caller(true, 5).checks.rootChecker;
        assertTrue(usage.checkUsageStats(device, false));
        assertEquals(1, usage.primaryEntries.size());
    }

    @Test
    public void sourceDirsSkipsPackagesThatAreNotInstalled() {
        install("com.example.present");
        // The absent package is left out of the result rather than given a null entry, so one
        // directory remains.
        String[] directories = caller(false, 5).checks.rootChecker.sourceDirs(context, new String[]{"com.example.present", "com.example.absent"});
        assertEquals(1, directories.length);
    }

    @Test
    public void extraBinaryCheckRunsOnlyForApiLevelTwoOrThree() throws Exception {
        // surefire puts this folder first on PATH. The link is made by a process, so its name is
        // encoded as exec encodes the masked program name.
        File bin = new File(System.getenv("PATH").split(File.pathSeparator)[0]);
        bin.mkdirs();
        // The link points at /bin/true so that running it succeeds; the exit code of ln itself is
        // checked here.
        assertEquals(0, new ProcessBuilder("ln", "-sf", "/bin/true", bin.getPath() + "/" + ByteCodec.decode("F8DF")).start().waitFor());

        // Levels 2 and 3 record the binary's name under BINARY_PAIR, while level 4 and a null
        // level record nothing.
        for (Integer apiLevel : new Integer[]{2, 3}) {
            Caller caller = caller(false, apiLevel);
            caller.checks.rootChecker.initialize(context);
            assertEquals(ByteCodec.decode("F8DF"), caller.primary(BINARY_PAIR));
        }
        for (Integer apiLevel : new Integer[]{4, null}) {
            Caller caller = caller(false, apiLevel);
            caller.checks.rootChecker.initialize(context);
            assertNull(caller.primary(BINARY_PAIR));
        }
    }
}
