/*
 * Checks that neither the Context nor the string array is null, then hands both to the native
 * Natives.a entry points and returns their result unchanged; the class keeps no state.
 */
package app.integrity;

import android.content.Context;
import android.util.Pair;

import com.aheaditec.talsec_security.security.Natives;

import java.security.cert.X509Certificate;

import kotlin.jvm.internal.Intrinsics;

public final class NativeBridge {

    public static final NativeBridge instance;

    public static final Pair<String, X509Certificate> getCertificatePair(Context context, String[] values) {
        // Intrinsics.checkNotNull throws NullPointerException carrying the decoded message when
        // the argument is null, so Natives.a never receives a null.
        Intrinsics.checkNotNull(context, ByteCodec.decode("E8C5F5D369F860"));
        Intrinsics.checkNotNull(values, ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBEF6DF37C7A70")));
        return Natives.a.a(context, values);
    }

    public static final String getNativeHash(Context context, String[] values) {
        Intrinsics.checkNotNull(context, ByteCodec.decode("E8C5F5D369F860"));
        Intrinsics.checkNotNull(values, ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC6F7C87BE5704F68F2600677E304")));
        return Natives.a.d(context, values);
    }

    public static final String getNativeSignature(Context context, String[] values) {
        Intrinsics.checkNotNull(context, ByteCodec.decode("E8C5F5D369F860"));
        Intrinsics.checkNotNull(values, ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC6F7C87BE5704C77FA5C0269")));
        return Natives.a.e(context, values);
    }

    static {
        // The only instance is built once, when the class is initialized.
        instance = new NativeBridge();
    }
}
