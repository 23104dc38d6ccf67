// Working replacement for the device-fingerprint library, which no registry serves: the device id
// comes from Settings.Secure ANDROID_ID and Build values, the fingerprint is a SHA-256 hex of Build
// values, and each is handed to the listener.
package e2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.functions.Function1;

public final class e_2 {
    public enum b_2 {
        V_3
    }

    public final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    public void c(b_2 version, Function1 listener) {
        listener.invoke(new e2.b_2(sha256(Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.FINGERPRINT), version.name()));
    }

    public void d(b_2 version, Function1 listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.invoke(sha256(version.name(), androidId, Build.MANUFACTURER, Build.MODEL));
    }

    // The library's call with its defaulted arguments left out.
    public static void g(e_2 fingerprinter, b_2 version, Object unused1, Object unused2, Function1 listener, int defaults, Object unused3) {
        fingerprinter.d(version, listener);
    }

    public static String sha256(String... values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(String.join("|", values).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
