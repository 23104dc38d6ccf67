/*
 * PreferenceStore that stores values under hashed keys. putValue hashes each key with
 * sha256Base64, getValue tries the hashed key and then the plain one, and hasKey goes through
 * getValue. The constructor passes a fixed name and path list to the superclass, then tries to
 * delete a stale file and removes one hashed key.
 */
package app.integrity;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

public class SuBinaryCheck extends PreferenceStore {
    public static final String SU_DIR = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("DFCBF7D469E34B4C53"));
    public static final String SU_NAME = ByteCodec.decode("CAE2D9CF65D74D5370DF6B355EE735839AA24553F15BB59E0CFE0ECDBB8238EAF2D9E3F249CF7C2E60E7165A");
    /**
     * Path list handed to PreferenceStore by the constructor.
     */
    public static final String[] SU_PATHS = {ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5F696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5F696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5F696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5D696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5D696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5D696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D696")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5F695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5F695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5F695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5D695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5D695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5D695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D695")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5F694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5F694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5F694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5D694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5D694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5D694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D694")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5F693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5F693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5F693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5F693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8C5D693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8C5D693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8E5D693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D693")), ByteCodec.xorDecrypt(ByteCodec.hexToBytes("C8E5D693"))};

    // Keys are stored hashed; on failure the plain key is used
    public static String sha256Base64(String value) {
        // A null value throws NullPointerException inside the try and so returns null. When the
        // digest fails, the key is returned unchanged, so the hashed and plain keys coincide.
        try {
            // No line wrapping, so the stored key carries no trailing newline.
            return Base64.encodeToString(MessageDigest.getInstance(ByteCodec.decode("D8E2DA8A3EB522")).digest(value.getBytes(Charsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return value;
        }
    }

    public SuBinaryCheck(Context context) {
        super(context, SU_NAME, SU_PATHS);
        removeStaleFile(context);
        // removeKey receives the hashed form, matching how putValue stores keys.
        removeKey(sha256Base64(ByteCodec.decode("C3CBE8CF69E44B726AF25C066EE313")));
    }

    @Override
    public void putValue(String key, String value) {
        super.putValue(sha256Base64(key), value);
    }

    @Override
    public boolean hasKey(String key) {
        // A key counts as present only if getValue returns non-null under either the hashed or the
        // plain form.
        return getValue(key) != null;
    }

    // Looks up the hashed key first, then falls back to the plain key
    @Override
    public String getValue(String key) {
        String hash = sha256Base64(key);
        // Whether the hashed key is present decides which lookup runs. For example, putValue("a",
        // v) stores under the hash of "a", which getValue("a") finds first; a plain "a" entry is
        // returned only while that hashed entry is absent.
        if (this.prefs.contains(hash)) {
            return super.getValue(hash);
        }
        return super.getValue(key);
    }

    public final void removeStaleFile(Context context) {
        try {
            // The path joins the parent of the files directory, MARKER_DIR and two decoded name
            // parts, with no separator added here.
            File file = new File(context.getFilesDir().getParent() + PreferenceStore.MARKER_DIR + ByteCodec.decode("DFCBF7D469E34B4C53") + ByteCodec.decode("A5D2F6CB"));
            if (file.exists()) {
                // Files.delete on API 26 and later throws on failure, and the throw is caught
                // below. Older versions rely on the boolean from File.delete.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(file.toPath());
                } else if (!file.delete()) {
                    // Neither failure path propagates: the method returns normally whether or not
                    // the file was deleted.
                    new KeyCheckException(-7774, ByteCodec.decode("C8C5EECB68EE336B23F14B0B7FF2129B85896314F77994BB5CC42A96AFCC68DAE2C6FE"));
                }
            }
        } catch (Exception e) {
            new KeyCheckException(-7774, ByteCodec.decode("CED2F8C27CF47D706DB54A1268EF19DCCA8A6B50A77B83B85FD33D9DA2CA2DCFABD8FECA63F675732D"), e);
        }
    }
}
