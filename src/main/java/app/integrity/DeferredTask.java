/*
 * Runnable that runs the owner's checks in a fixed order: root, hook and debugger detection first,
 * then the optional check's default step. The key-based steps run only when a key provider could
 * be created when the task was built.
 */
package app.integrity;

import android.content.Context;

public final class DeferredTask implements Runnable {
    public final Context appContext;
    public final SecurityChecks owner;
    public final SecureKeyProvider state;

    public DeferredTask(SecurityChecks owner, Context context) {
        this.owner = owner;
        this.appContext = context;
        // Created once in the constructor. It is null when KeyStoreFactory throws
        // KeyCheckException, and then run skips the key steps.
        this.state = loadState();
    }

    public final SecureKeyProvider loadState() {
        try {
            return KeyStoreFactory.createKeyProvider();
        } catch (KeyCheckException e) {
            return null;
        }
    }

    @Override
    public void run() {
        owner.rootChecker.runDetection(appContext);
        owner.hookChecker.runChecks(appContext);
        owner.debugChecker.checkDebugger(appContext);
        if (owner.optionalCheck != null) {
            owner.optionalCheck.runDefault();
        }
        if (state != null) {
            owner.hardwareKeyCheck.start();
            if (owner.optionalCheck != null) {
                // tryClose first makes sure a key exists, then attempt probes it.
                owner.optionalCheck.tryClose(state);
                owner.optionalCheck.attempt(state);
            }
        }
    }
}
