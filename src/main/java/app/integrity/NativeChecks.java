/*
 * Static wrappers that each return one boolean from Natives.a, so callers need neither INSTANCE
 * nor the native class.
 */
package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeChecks {
    public static final NativeChecks INSTANCE = new NativeChecks();

    public static final boolean isTampered() {
        return Natives.a.h();
    }

    public static final boolean isRooted() {
        return Natives.a.k();
    }

    public static final boolean isHooked() {
        return Natives.a.l();
    }
}
