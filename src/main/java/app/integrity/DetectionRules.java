/*
 * Fixed lists of emulator markers, grouped by the build field, directory or system property they
 * concern. Every member is a public static array, so one set is shared by all users.
 */
package app.integrity;

/**
 * Well-known emulator markers that DeviceTamperCheck looks for.
 */
public final class DetectionRules {
    public static final String[] brands = {"generic", "TTVM"};
    public static final String[] devices = {"generic", "vbox86p", "emu64"};
    public static final String[] fingerprints = {"generic/sdk", "vbox86p", "ttVM_Hdragon"};
    /**
     * The same two hardware names appear as the expected values of the ro.hardware spec below.
     */
    public static final String[] hardwares = {"goldfish", "ranchu", "vbox86"};
    public static final String[] manufacturers = {"Genymotion"};
    /**
     * Entries are ordered; the tests expect a model holding both "google_sdk" and "Emulator" to be
     * reported as "google_sdk".
     */
    public static final String[] models = {"google_sdk", "Emulator", "Android SDK built for"};
    public static final String[] products = {"sdk_gphone", "google_sdk", "vbox86p"};
    public static final String[] suspiciousDirectories = {"/sys/qemu_trace", "/mnt/windows/BstSharedFolder"};
    /**
     * System properties: with expected values the output must equal one, without any output counts.
     */
    public static final CommandSpec[] commandSpecs = {
            new CommandSpec("init.svc.qemud", null),
            new CommandSpec("ro.kernel.qemu", new String[]{"1"}),
            new CommandSpec("ro.hardware", new String[]{"goldfish", "ranchu"})
    };
}
