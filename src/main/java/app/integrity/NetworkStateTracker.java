/*
 * Tries to build the key provider and passes whether it reports itself available to applyState;
 * the Context is not used.
 */
package app.integrity;

import android.content.Context;

/**
 * Stores under the state flag whether a hardware-backed key is available.
 */
public class NetworkStateTracker extends BaseCheck {
    public NetworkStateTracker(Context context, BitFlags settings, StatusRecorder session) {
        super(settings, session);
    }

    @Override
    public void initialize(Context context) {
        start();
    }

    public void start() {
        boolean available;
        try {
            available = KeyStoreFactory.createKeyProvider().isAvailable();
        } catch (KeyCheckException e) {
            // A key store that cannot be opened counts as unavailable, not as an error.
            available = false;
        }
        applyState(available);
    }
}
