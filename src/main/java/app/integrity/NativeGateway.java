/*
 * Static wrappers that forward to members of the Natives object and return their results
 * unchanged. The instance field holds a single shared instance, although the methods themselves
 * are static.
 */
package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeGateway {
    public static final NativeGateway instance = new NativeGateway();

    public static boolean verifyNative(String[] libs) {
        return Natives.a.b(libs);
    }

    public static String[] getNativeNames() {
        return Natives.a.i();
    }

    public static boolean isNativeReady() {
        return Natives.a.j();
    }
}
