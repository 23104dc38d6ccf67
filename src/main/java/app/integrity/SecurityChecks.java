/*
 * Builds every integrity check from shared settings, check context, session and client data, and
 * hands them out as one list. The constructor wires each checker that takes them to the same
 * BitFlags and StatusRecorder, and RootChecker reads the session's apiLevel at construction.
 * getChecks returns a new list in a fixed order on each call. optionalCheck stays null unless
 * LockScreenChecker.create returns a checker, so that list can contain a null entry.
 */
package app.integrity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SecurityChecks {
    public final SignatureVerifier appChecker;
    public ChallengeCheck optionalCheck = null;
    public final InstallerCheck installerChecker;
    public final DeviceTamperCheck tamperChecker;
    public final DebugEnvironmentCheck hookChecker;
    public final RootChecker rootChecker;
    public final DebugChecker debugChecker;
    public final ReflectiveInitializer envChecker;
    /**
     * Starts null, but the constructor always assigns it, so after construction it is non-null
     * unless reassigned.
     */
    public NetworkStateTracker hardwareKeyCheck = null;
    public final EventBuffer systemChecker;
    public final KeyStoreVerifier keyStoreChecker;

    public SecurityChecks(Context context, BitFlags settings, CheckContext checkContext, ClientInfo2 clientInfo, ManifestInfo manifestInfo, StatusRecorder session) {
        // Created first because optionalCheck depends on it; a null result leaves optionalCheck
        // null.
        LockScreenChecker lockScreenChecker = LockScreenChecker.create(context);
        this.rootChecker = new RootChecker(checkContext, settings, session);
        this.hookChecker = new DebugEnvironmentCheck(checkContext, settings, session);
        this.tamperChecker = new DeviceTamperCheck(checkContext, settings, session);
        this.debugChecker = new DebugChecker(checkContext, settings, session);
        this.appChecker = new SignatureVerifier(checkContext, settings, session, clientInfo.getCertificateInfo(), manifestInfo);
        this.installerChecker = new InstallerCheck(checkContext, settings, session, clientInfo.getCertificateInfo());
        this.systemChecker = new EventBuffer(checkContext, context);
        this.keyStoreChecker = new KeyStoreVerifier(checkContext, session, context, clientInfo.getIdSource());
        this.hardwareKeyCheck = new NetworkStateTracker(context, settings, session);
        this.envChecker = new ReflectiveInitializer(checkContext, session);
        if (lockScreenChecker != null) {
            this.optionalCheck = new ChallengeCheck(lockScreenChecker, settings, session);
        }
    }

    public List<Initializer> getChecks() {
        // Wrapped in a new ArrayList so callers can add or remove entries without touching these
        // fields; the array order here is the order callers receive.
        return new ArrayList<>(Arrays.asList(new Initializer[]{this.appChecker, this.hookChecker, this.installerChecker, this.tamperChecker, this.rootChecker, this.debugChecker, this.envChecker, this.hardwareKeyCheck, this.optionalCheck, this.keyStoreChecker, this.systemChecker}));
    }
}
