/*
 * Keeps a per-install identifier and a byte blob in the key/value storage inherited from
 * SuBinaryCheck. The constructor reuses a stored id, or generates a random UUID and stores it, so
 * the id stays the same across instances once saved. Bytes are kept as Base64 text under a
 * separate key.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdStore extends SuBinaryCheck {
    public static final String DATA_KEY = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EDC6FAC07F"));
    public static final String INSTALL_ID_KEY = ByteCodec.decode("E2C4E8D36DEE777A4AF1");
    public final String installId;
    public final AssetExtractor idProvider;

    public InstallIdStore(Context context) {
        super(context);
        if (hasKey(INSTALL_ID_KEY)) {
            this.installId = getValue(INSTALL_ID_KEY);
        } else {
            String uuid = UUID.randomUUID().toString();
            this.installId = uuid;
            putValue(INSTALL_ID_KEY, uuid);
        }
        this.idProvider = new AssetExtractor(context);
    }

    public String getDeviceId() {
        // Returns the AssetExtractor's path value, not installId.
        return this.idProvider.getPath();
    }

    /**
     * Base64 without line wrapping; loadBytes decodes with the same flag.
     */
    public void storeBytes(byte[] bytes) {
        putValue(DATA_KEY, Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public byte[] loadBytes() {
        // With no stored data, returns a two-byte zero array instead of null, so callers cannot
        // tell it apart from stored zeros by length alone.
        return !hasKey(DATA_KEY) ? new byte[2] : Base64.decode(getValue(DATA_KEY), Base64.NO_WRAP);
    }
}
