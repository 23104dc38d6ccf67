/*
 * Probes a SecureKeyProvider and stores the outcome as a flag. On a device without a secured lock
 * screen the flag is false and the key is never touched; otherwise the flag is the result of
 * probe. After a successful probe, finish deletes the key and tryClose generates a new one.
 */
package app.integrity;

import android.content.Context;

public final class ChallengeCheck extends BaseCheck {
    public final LockScreenChecker policy;

    public ChallengeCheck(LockScreenChecker uiHooks, BitFlags securityFlags, StatusRecorder prefs) {
        super(securityFlags, prefs);
        this.policy = uiHooks;
    }

    @Override
    public void initialize(Context context) {
        runDefault();
    }

    @Override
    public boolean isReady() {
        // Returns false in every case, so readiness never comes from this check.
        return false;
    }

    public void attempt(SecureKeyProvider provider) {
        if (!policy.isDeviceSecured()) {
            storeFlag(false);
            return;
        }
        boolean success = false;
        try {
            // A KeyCheckException thrown by finish after a successful probe still leaves success
            // true. One rethrown by probe leaves it false.
            success = probe(provider);
            if (success) {
                finish(provider);
            }
        } catch (KeyCheckException ignored) {
        }
        storeFlag(success);
    }

    // Only the error code -7779 from reading the key counts as success
    public final boolean probe(SecureKeyProvider store) throws KeyCheckException {
        try {
            store.getKey();
            return false;
        } catch (KeyCheckException e) {
            if (e.getCode() == -7779) {
                return true;
            }
            throw e;
        }
    }

    public void runDefault() {
        // applyState receives the lock-screen state directly, without probing any key.
        applyState(policy.isDeviceSecured());
    }

    public final void finish(SecureKeyProvider store) throws KeyCheckException {
        if (store.exists()) {
            store.deleteKey();
        }
        tryClose(store);
    }

    /**
     * Generates a key only when none exists. Generation failures are ignored, so the provider may
     * still have no key afterwards.
     */
    public void tryClose(SecureKeyProvider store) {
        try {
            if (!store.exists()) {
                store.generateKey();
            }
        } catch (KeyCheckException ignored) {
        }
    }
}
