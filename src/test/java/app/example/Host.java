package app.example;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import app.integrity.ByteCodec;
import app.integrity.KeyStoreKeyHandler;
import memorykeystore.MemoryKeyStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device gives the checks: shared by the tests and the example.
 */
public final class Host {
    /**
     * The device as the checks find it: the masked path variable set and an empty key store.
     */
    public static Context prepareDevice() throws ReflectiveOperationException {
        setMaskedPath();
        addKeyStore();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Puts the masked path variable that RootChecker reads into the process environment, valued
     * like PATH.
     */
    @SuppressWarnings("unchecked")
    static void setMaskedPath() throws ReflectiveOperationException {
        Map<String, String> environment = System.getenv();
        Field backing = environment.getClass().getDeclaredField("m");
        backing.setAccessible(true);
        ((Map<String, String>) backing.get(environment)).put(ByteCodec.decode("DBEBCFEF"), System.getenv("PATH"));
    }

    /**
     * Registers a fresh, empty key-store stand-in.
     */
    static void addKeyStore() {
        Security.removeProvider(KeyStoreKeyHandler.ANDROID_KEY_STORE);
        Security.addProvider(new MemoryKeyStoreProvider());
    }

    /**
     * Gives the app package its signers and installer, as an installed app has them.
     */
    public static void installApp(Context context, String installer, Signature... signers) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = signers;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(signers);
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), installer);
    }
}
