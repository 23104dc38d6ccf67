// Working replacement for the device-fingerprint library, which no registry serves: hands out the
// fingerprinter for a Context.
package e2;

import android.content.Context;

public final class f_2 {
    public static e_2 a(Context context) {
        return new e_2(context);
    }
}
