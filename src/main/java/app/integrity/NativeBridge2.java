/*
 * Static pass-through that forwards five strings to a native call and returns its byte array,
 * alongside a shared singleton instance.
 */
package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeBridge2 {
    public static final NativeBridge2 INSTANCE = new NativeBridge2();

    public static final byte[] callNative(String first, String second, String third, String fourth, String fifth) {
        return Natives.a.c(first, second, third, fourth, fifth);
    }
}
