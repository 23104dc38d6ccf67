/*
 * Root and tampering detection that runs a series of probes and folds them into a three-part
 * SyncResult handed to CheckBase.report. initialize calls runDetection, which times runChecks
 * through runTimed. runChecks calls the probes in a fixed order and combines them with
 * non-short-circuit ORs, so every probe in a group runs and may record its own pair even after an
 * earlier hit. Each probe reports through addPrimaryPair or addSecondaryPair and returns true at
 * its first match. The enforce flag from CheckContext decides whether some probes report the
 * matched name or a fixed string.
 */
package app.integrity;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RootChecker extends PackageCheckBase {
    /**
     * Read once from the session status at construction; null is allowed and skips the extra
     * binary probe in runChecks.
     */
    public final Integer apiLevel;
    /**
     * Taken from CheckContext.isEnforced. When it is false, the package, usage and process probes
     * report a fixed decoded string instead of the matched name. checkSystemProperties works the
     * other way and appends the matched entry only when it is true.
     */
    public final boolean enforce;

    public RootChecker(CheckContext checkContext, BitFlags settings, StatusRecorder session) {
        super(checkContext, settings, session);
        this.apiLevel = session.getStatus().getApiLevel();
        this.enforce = checkContext.isEnforced();
    }

    @Override
    public void initialize(Context context) {
        // Delegates to runDetection; the context supplies both the package manager and the system
        // services the probes use.
        runDetection(context);
    }

    /**
     * Builds one SyncResult from three groups. The first gathers file, package, process, property
     * and usage probes. The second holds the native hook, executable and ROM property probes. The
     * third runs only behind ValueChecker.matches gates and starts false.
     */
    private SyncResult runChecks(Context context, PackageManager manager) {
        boolean detected = checkBuildTags();
        detected |= checkSourceDirs(context);
        detected |= checkProperty(ByteCodec.decode("F9C5B5D469E3616D66"), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("BB")));
        detected |= checkFilePaths();
        detected |= checkBinaries();
        detected |= checkPathBinaries();
        // Holds the result so far so that the optional binary probe below can be OR-ed in without
        // losing earlier hits.
        boolean withBinary = detected;

        // The extra probe runs only when apiLevel is non-null and equals 2 or 3; any other value,
        // including null, leaves withBinary equal to detected.
        if (this.apiLevel != null && (this.apiLevel.intValue() == 2 || this.apiLevel.intValue() == 3)) {
            withBinary = detected | checkBinary(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DF")));
        }
        detected = withBinary | checkMissingFile();
        detected |= checkWritableSystem();
        detected |= checkRunningProcesses(context, false);
        detected |= checkSystemProperties(false);
        // Plain | rather than || so that checkPackages and checkUsageStats both run and record
        // pairs even when an earlier probe already fired.
        boolean firstGroup = detected | checkPackages(manager, false) | checkUsageStats(context, false);

        // checkRepackagedApps joins the first group only when ValueChecker.matches accepts the hex
        // literal against its decoded form; the same gate guards the third group below.
        if (ValueChecker.matches("E9CBE8CE6F", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            firstGroup |= checkRepackagedApps(manager);
        }

        boolean secondGroup = checkNativeHook();
        secondGroup |= checkExecutables(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DF")));
        secondGroup |= checkRomProps();

        // Starts false so that, when both gates reject, the third part of the SyncResult comes out
        // true.
        boolean thirdGroup = false;
        if (ValueChecker.matches("E9CBE8CE6F", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            thirdGroup |= checkBinaryInPaths(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9DFE8DE6EEF6C")));
            thirdGroup |= checkBinary(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9DFE8DE6EEF6C")));
            thirdGroup |= checkExecutables(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9DFE8DE6EEF6C")));
            thirdGroup |= checkShellProperty();
        }

        if (ValueChecker.matches("E9CBE8CE6F", ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E9CBE8CE6F")))) {
            thirdGroup |= checkExtra();
        }

        // Each group is passed negated: true means nothing was found
        return new SyncResult(!firstGroup, !secondGroup, !thirdGroup);
    }

    /**
     * Probes each listed package with getApplicationInfo. An absent package throws
     * NameNotFoundException, which is swallowed so the loop moves on. secondary selects
     * SecurityConstants.emptyStringArray with addSecondaryPair, otherwise rootPackageNames with
     * addPrimaryPair. Returns true at the first installed name.
     */
    public final boolean checkPackages(PackageManager packageManager, boolean secondary) {
        String label = ByteCodec.decode("E3CBE8F563EF60766DF27E0679ED16DC8F964E5AF47F90B155D32B");
        if (secondary) {
            for (String packageName : SecurityConstants.emptyStringArray) {
                try {
                    packageManager.getApplicationInfo(packageName, 0);
                    // Unless enforce is set, the reported value is the fixed decoded string rather
                    // than the installed package name.
                    if (!this.enforce) {
                        packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                    }
                    addSecondaryPair(label, packageName);
                    return true;
                } catch (PackageManager.NameNotFoundException unused) {
                }
            }
        } else {
            for (String packageName : SecurityConstants.rootPackageNames) {
                try {
                    packageManager.getApplicationInfo(packageName, 0);
                    if (!this.enforce) {
                        packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                    }
                    addPrimaryPair(label, packageName);
                    return true;
                } catch (PackageManager.NameNotFoundException unused) {
                }
            }
        }
        return false;
    }

    /**
     * Packages that are not installed are skipped, so the result can be shorter than packageNames
     * while keeping the input order of those found.
     */
    public final String[] sourceDirs(Context context, String[] packageNames) {
        ArrayList<String> paths = new ArrayList<>();
        for (String packageName : packageNames) {
            ApplicationInfo info = getAppInfo(context, packageName);
            if (info != null) {
                paths.add(info.sourceDir);
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    public final boolean checkSourceDirs(Context context) {
        // A null list from NativeGateway means there is nothing to verify and counts as no
        // detection.
        String[] nativeNames = NativeGateway.getNativeNames();
        if (nativeNames == null) {
            return false;
        }
        // Only the source directories of installed packages reach verifyNative; its boolean is
        // both the reported outcome and the return value.
        boolean verifyNative = NativeGateway.verifyNative(sourceDirs(context, nativeNames));
        if (verifyNative) {
            addPrimaryPair(ByteCodec.decode("EAD8FEE67CEB675E75F4470B7BE41BDE"), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E5CBEFCE7AE5")));
        }
        return verifyNative;
    }

    public final boolean checkUsageStats(Context context, boolean secondary) {
        String label = ByteCodec.decode("E2D9C9D262EE7D7164C65B3768E914DE99966247D47F90A94AFB2E96ADCE2DCE");
        // A null UsageStatsManager, or a null query result below, ends the probe with false
        // instead of throwing.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FED9FAC069F3607E77E6")));
        if (usageStatsManager == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Looks back 100,000,000 ms, about 27.8 hours, in daily buckets; with the current time at
        // 300,000,000 ms, for example, the window runs from 200,000,000 to 300,000,000.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTimeMillis - 100000000, currentTimeMillis);
        if (queryUsageStats == null) {
            return false;
        }
        // Names are matched by substring, so an entry matches any package whose name contains it,
        // and the first match ends the whole scan.
        for (UsageStats usageStats : queryUsageStats) {
            String packageName = usageStats.getPackageName();
            if (packageName != null) {
                if (secondary) {
                    for (String entry : SecurityConstants.emptyStringArray) {
                        if (packageName.contains(entry)) {
                            if (!this.enforce) {
                                packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                            }
                            addSecondaryPair(label, packageName);
                            return true;
                        }
                    }
                    continue;
                } else {
                    for (String entry : SecurityConstants.rootPackageNames) {
                        if (packageName.contains(entry)) {
                            if (!this.enforce) {
                                packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                            }
                            addPrimaryPair(label, packageName);
                            return true;
                        }
                    }
                    // Besides the shared list, primary mode also checks one extra decoded
                    // substring; secondary mode never reaches it because it continues before this
                    // branch.
                    if (packageName.contains(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB")))) {
                        if (!this.enforce) {
                            packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                        }
                        addPrimaryPair(label, packageName);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean checkSystemProperties(boolean secondary) {
        String label = ByteCodec.decode("E2D9C9D262EE7D7164C65B3768E914DE99966247D758");
        // Three decoded commands run in order through ShellUtil.runCommand; a null output skips to
        // the next command.
        String[] commands = {ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBD9")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBD9BB8A4D")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBD9BB8A69"))};
        for (int i = 0; i < 3; i++) {
            String command = commands[i];
            String output = ShellUtil.runCommand(command);
            if (output != null) {
                if (secondary) {
                    for (String entry : SecurityConstants.emptyStringArray) {
                        if (output.contains(entry)) {
                            // Here enforce has the opposite effect from the other probes: only
                            // when it is true is the reported command extended with a decoded
                            // separator and the matched entry.
                            if (this.enforce) {
                                command = command + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB")) + entry;
                            }
                            addSecondaryPair(label, command);
                            return true;
                        }
                    }
                    continue;
                } else {
                    for (String entry : SecurityConstants.rootPackageNames) {
                        if (output.contains(entry)) {
                            if (this.enforce) {
                                command = command + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB")) + entry;
                            }
                            addPrimaryPair(label, command);
                            return true;
                        }
                    }
                    if (output.contains(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB")))) {
                        if (this.enforce) {
                            command = command + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB")) + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB"));
                        }
                        addPrimaryPair(label, command);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void runDetection(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // runTimed wraps runChecks, and its SyncResult goes to CheckBase.report, which records the
        // session root code, stores the ROOT flag and logs the result.
        super.report(runTimed(() -> runChecks(context, packageManager)));
    }

    public final boolean checkBinary(String name) {
        // Detection means the name resolved through ShellUtil.exec2, and the name itself is what
        // gets reported.
        boolean isResolvable = isResolvable(name);
        if (isResolvable) {
            addPrimaryPair(ByteCodec.decode("E8CBF5E274E5776A77F06D0877EB16D58E"), name);
        }
        return isResolvable;
    }

    public final boolean checkBinaries() {
        // Stops at the first binary name found in any directory of
        // SecurityConstants.binaryDirectories.
        for (String name : SecurityConstants.rootBinaryNames) {
            if (checkBinaryInPaths(name)) {
                return true;
            }
        }
        return false;
    }

    public final boolean checkExecutables(String name) {
        for (String prefix : SecurityConstants.suExecutables) {
            // Any non-null output from running prefix, separator and name counts as a hit, and the
            // pair records the full command string.
            if (ShellUtil.runCommand(prefix + ByteCodec.decode("AB") + name) != null) {
                addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8CBF5E274E5776A77F06D0877EB16D58EB0745DE96CA6B550D527")), prefix + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB")) + name);
                return true;
            }
        }
        return false;
    }

    public final boolean checkProperty(String name, String expected) {
        String output = ShellUtil.runCommand(ByteCodec.decode("ECCFEFD77EEF643F") + name);
        // Compares with equals and no trim, so any extra whitespace in the output makes the probe
        // false; checkShellProperty trims before comparing.
        boolean equals = output != null && output.equals(expected);
        if (equals) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9C8DE7FF4717253E741177FF403C2AF947255EB5F9E")), name + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("AB90BB")) + expected);
        }
        return equals;
    }

    public final boolean checkFilePaths() {
        // A hit is any listed path that exists, and only the first existing path is reported.
        for (String path : SecurityConstants.rootFilePaths) {
            if (new File(path).exists()) {
                addPrimaryPair(ByteCodec.decode("EAD8FEE165EC716C53E74B147FE803"), path);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBinaryInPaths(String name) {
        for (String directory : SecurityConstants.binaryDirectories) {
            // Directory and name are joined by plain concatenation, so each entry of
            // binaryDirectories must already end with a separator for the path to be right.
            if (new File(directory + name).exists()) {
                addPrimaryPair(ByteCodec.decode("EAD8FEE565EE756D6AF05D3768E304DE8491"), directory + name);
                return true;
            }
        }
        return false;
    }

    public final boolean checkWritableSystem() {
        // File.canWrite flags the first path from readOnlyPaths that this process can write.
        for (String path : SecurityConstants.readOnlyPaths) {
            if (new File(path).canWrite()) {
                addPrimaryPair(ByteCodec.decode("EAD8FEE163EC707A71E6791573F216D98680"), path);
                return true;
            }
        }
        return false;
    }

    public final boolean isResolvable(String name) {
        boolean resolved = false;
        try {
            // A non-null stream means the command started, and the stream is closed at once. An
            // exception from exec2 leaves resolved false, but one from close comes after resolved
            // is set and keeps it true.
            InputStream output = ShellUtil.exec2(name);
            if (output != null) {
                resolved = true;
                output.close();
            }
        } catch (Exception unused) {
        }
        return resolved;
    }

    public final boolean checkRomProps() {
        // Joined with ||, so evaluation stops at the first matching property and only that one is
        // reported.
        return checkProperty(ByteCodec.decode("E2C4F2D322F3627C2DF84F0073F51CE49A8374"), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DEF4D77CE570")))
                || checkProperty(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C4F2D322F3627C2DF84F0073F51CE49A837450")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DEF4D77CE570")))
                || checkProperty(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C4F2D322F3627C2DF84F0073F51CE499807542EE6894")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DEF4D77CE570")))
                || checkProperty(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FBCFE9D465F360316EF4490E69ED59D3838162")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("BA")));
    }

    public final boolean checkExtra() {
        // Returns false, so its gated call in runChecks adds nothing to the third group.
        return false;
    }

    public final boolean checkMissingFile() {
        // Unlike the other file probes, this one fires when a fixed path is absent.
        boolean missing = !new File(ByteCodec.decode("A4CFEFC423F3717C76E7471363A918CF8B866246F378DFA750C6")).exists();
        if (missing) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9D4D36DC3716D77FC480E79E703DEA78C7447EE6596")),
                    ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A4CFEFC423F3717C76E7471363A918CF8B866246F378DFA750C6")));
        }
        return missing;
    }

    public final boolean checkShellProperty() {
        String output = ShellUtil.runCommand(ByteCodec.decode("ECCFEFD77EEF643F71FA00037FE402DC8D846558E2"));
        // Trims the shell output before passing it to ValueChecker.matches; a null output counts
        // as no detection.
        if (output != null && ValueChecker.matches("BA", output.trim())) {
            addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C2FEC467D0667073F05C1363C212D99F826055E56794")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2")));
            return true;
        }
        return false;
    }

    public final boolean checkPathBinaries() {
        // Splits an environment variable's value on a decoded separator and looks for a fixed file
        // name in each directory. File(parent, child) inserts the path separator itself, unlike
        // checkBinaryInPaths.
        for (String directory : System.getenv(ByteCodec.decode("DBEBCFEF")).split(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("B1")))) {
            if (new File(directory, ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DF"))).exists()) {
                addPrimaryPair(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9C8D243EE447E77FD")), directory);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBuildTags() {
        String tags = Build.TAGS;
        // Substring search on Build.TAGS; a null value counts as no detection, and on a hit the
        // whole tag string is reported.
        boolean contains = tags != null && tags.contains(ByteCodec.decode("FFCFE8D321EB716670"));
        if (contains) {
            addPrimaryPair(ByteCodec.decode("EAD8FEF369F3605466EC5D2274E715D78F81"), tags);
        }
        return contains;
    }

    public final boolean checkNativeHook() {
        // The hook probe fires whenever NativeGateway.isNativeReady returns true.
        if (NativeGateway.isNativeReady()) {
            addPrimaryPair(ByteCodec.decode("F9C5F4D342E1607675F0"), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2")));
            return true;
        }
        return false;
    }

    /**
     * Returns null for a package that is not installed, which sourceDirs uses to skip it.
     */
    public final ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public final boolean checkRunningProcesses(Context context, boolean secondary) {
        String label = ByteCodec.decode("E2D9C9D262EE7D7164C65B3768E914DE99966247C66885B44FDF3B8181C826DDECCFE9");
        // Returns false when the service or its process list is null; process names are matched by
        // substring in the same way as in checkUsageStats.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC9EFCE7AE96066")));
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            String processName = runningAppProcessInfo.processName;
            if (processName != null) {
                if (secondary) {
                    for (String entry : SecurityConstants.emptyStringArray) {
                        if (processName.contains(entry)) {
                            if (!this.enforce) {
                                processName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                            }
                            addSecondaryPair(label, processName);
                            return true;
                        }
                    }
                    continue;
                } else {
                    for (String entry : SecurityConstants.rootPackageNames) {
                        if (processName.contains(entry)) {
                            if (!this.enforce) {
                                processName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                            }
                            addPrimaryPair(label, processName);
                            return true;
                        }
                    }
                    if (processName.contains(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CBFCCE7FEB")))) {
                        if (!this.enforce) {
                            processName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                        }
                        addPrimaryPair(label, processName);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any exception for one package skips it and the loop continues.
     */
    public final boolean checkRepackagedApps(PackageManager packageManager) {
        List<ResolveInfo> list;
        try {
            // Any exception from the query is treated like an empty answer, which ends the probe
            // with false.
            list = packageManager.queryIntentActivities(new Intent(ByteCodec.decode("EAC4FFD563E970316AFB5A0274F259DA89916E5BE925BC9C70F8")), PackageManager.MATCH_ALL);
        } catch (Exception unused) {
            list = null;
        }
        if (list == null) {
            return false;
        }
        for (ResolveInfo resolveInfo : list) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName,
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Only non-system apps are inspected
                    if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        ActivityInfo[] activities = packageInfo.activities;
                        if (activities != null) {
                            ServiceInfo[] services = packageInfo.services;
                            if (services != null) {
                                ActivityInfo[] receivers = packageInfo.receivers;
                                if (receivers != null) {
                                    ProviderInfo[] providers = packageInfo.providers;
                                    // A candidate must have exactly two activities, two services,
                                    // one receiver and one provider; any other count skips the
                                    // package.
                                    if (providers != null && activities.length == 2 && services.length == 2 && receivers.length == 1 && providers.length == 1) {
                                        // The required set is rebuilt for each candidate from nine
                                        // decoded permission names.
                                        HashSet<String> requiredPermissions = new HashSet<>(Arrays.asList(new String[]{
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B297DC95FB48F77F31B")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2972C859B49A6BF91AB688F61BF9D9FCD2E449")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2961D44EAE9F70F902BD98FB01FF")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2965D24EA38466F703B493F909FFC0EBDCE25F")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2975C448B48E6AE901BD98FE07EEC0F5C8F34DD451")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B297CCE4FB48276E00AAA80E811E3DCE3D5E343D747")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2961D44EAE9B70F808BD9EF91AF5C5FE")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2961D74FB0897CE91FB98FE209FBCEF9C4F045D45C5056C1713249C325E4ABA6537DC845")),
                                                ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC4FFD563E9703173F05C0A73F504D2858B2966C25AA4986AE210B182FA1CFDC7E6C4F74DC35F5E44D07D"))}));
                                        String[] requestedPermissions = packageInfo.requestedPermissions;
                                        // The length comparison is a cheap filter before
                                        // containsAll; requesting extra permissions beyond the
                                        // required set is allowed.
                                        if (requestedPermissions != null && requestedPermissions.length >= requiredPermissions.size() && new HashSet<>(Arrays.asList(packageInfo.requestedPermissions)).containsAll(requiredPermissions)) {
                                            // APK size in KiB
                                            long length = new File(applicationInfo.sourceDir).length() / 1024;
                                            // Skips unless the size falls within 20–40 KiB or
                                            // 9216–20480 KiB, both inclusive. For example, 30 KiB
                                            // fails the first skip test and is flagged, while 100
                                            // KiB lies outside both ranges and is skipped. Integer
                                            // division truncates, so a 20,479-byte file counts as
                                            // 19 KiB.
                                            if ((20 > length || length > 40) && (9216 > length || length > 20480)) {
                                                continue;
                                            } else {
                                                String packageName = packageInfo.packageName;
                                                String label = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E3CBE8EA6DE77D6C68C65A1278"));
                                                if (!this.enforce) {
                                                    packageName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD8EEC2"));
                                                }
                                                addPrimaryPair(label, packageName);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        return false;
    }
}
