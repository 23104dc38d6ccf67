/*
 * Asks KeyguardManager whether the device is protected by a secure lock screen.
 */
package app.integrity;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Tells whether the device is protected by a lock screen.
 */
public final class LockScreenChecker {
    public final KeyguardManager keyguardManager;

    public LockScreenChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    public static LockScreenChecker create(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns null when the service is missing, so callers must check before use.
        return manager == null ? null : new LockScreenChecker(manager);
    }

    public boolean isDeviceSecured() {
        // KeyguardManager.isDeviceSecure exists from API level 23 on.
        return this.keyguardManager.isDeviceSecure();
    }
}
