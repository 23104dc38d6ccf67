/*
 * Wraps a PreferenceStore opened under a fixed preference name and key list, and exposes one
 * string value and an RSA public key. The string lives under VALUE_KEY and is read back only when
 * hasKey reports it present. The key is stored under the literal key publicKey as unwrapped Base64
 * of its X.509 encoding. getPublicKey rebuilds it with an RSA KeyFactory, so setPublicKey must
 * have been given an RSA key for a later read to succeed.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PathListChecker extends PreferenceStore {

    public static final String PREF_NAME = ByteCodec.decode("DFCBF7D469E34B5A7BE14B1574E71B");
    public static final String VALUE_KEY = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EED2EFC27EEE75735CFC4A"));
    public static final String PUBLIC_KEY = "publicKey";
    /**
     * Key list passed with PREF_NAME to PreferenceStore's constructor; each entry goes through the
     * same hex and decode steps, and this class does not read the array anywhere else.
     */
    public static final String[] KEYS = {ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF92")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DAEF91")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DAEF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FAEF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FAEF91")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DACF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DACF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FACF91")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF91")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DAEF90")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DAEF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FAEF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FAEF90")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DACF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DACF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FACF90")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF90")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DAEF9F")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DAEF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FAEF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FAEF9F")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DACF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DACF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FACF9F")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF9F")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DAEF9E")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DAEF9E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FAEF9E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FAEF9E")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7DACF9E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7DACF9E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E7FACF9E")),
            ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF9E")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C7FACF9E"))};

    public PathListChecker(Context context) {
        super(context, PREF_NAME, KEYS);
    }

    /**
     * The hasKey guard makes an absent entry yield null without relying on what getValue does for
     * a missing key.
     */
    public String readValue() {
        if (hasKey(VALUE_KEY)) {
            return getValue(VALUE_KEY);
        }
        return null;
    }

    /**
     * Same presence test that readValue uses, so a true result means readValue will take the
     * getValue branch.
     */
    public boolean hasValue() {
        return hasKey(VALUE_KEY);
    }

    public void setValue(String value) {
        putValue(VALUE_KEY, value);
    }

    /**
     * The key is kept as Base64 of its X.509 encoding; null when none was saved.
     */
    public PublicKey getPublicKey() throws GeneralSecurityException {
        // Unlike readValue there is no hasKey guard here, so a missing key is handled only through
        // the null test below.
        String encoded = getValue(PUBLIC_KEY);
        if (encoded == null) {
            return null;
        }
        // NO_WRAP matches the flag setPublicKey writes with. A stored value that is not valid
        // Base64 makes Base64.decode throw, and one that is not an RSA X.509 key makes
        // generatePublic throw.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
    }

    public void setPublicKey(PublicKey publicKey) {
        // getEncoded gives the X.509 form for a standard public key, which is the form
        // getPublicKey parses back.
        putValue(PUBLIC_KEY, Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP));
    }
}
