/*
 * Copies a bundled asset into the app's files directory while hashing the copied bytes, and keeps
 * the copy's absolute path only when the Base64 form of that digest equals a stored constant. The
 * constructor runs the extraction once and caches the outcome, so getPath returns either that path
 * or null. Any failure inside extraction also ends as null. copyAndDigest does the streaming and
 * hashing, and extractAsset checks its result.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetExtractor {
    /**
     * extractAsset does not read these three constants: it decodes the same hex text inline for
     * the file names and the expected digest.
     */
    public static final String ASSET_NAME = ByteCodec.decode("FFCBF7D469E3");
    public static final String CACHE_FILE = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFC9F9"));
    public static final String EXPECTED_DIGEST = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F3D9FFD77BF97E7137F24D124CB246D69EDC426EA85AC9AF78FE00C0F8CE3DCFBEDDF39F74F7437C4CDE455A"));
    public final String cachedPath;

    public AssetExtractor(Context context) {
        String result = null;
        try {
            result = extractAsset(context);
        } catch (Exception e) {
        }
        // Null when extraction threw or returned null, so callers must treat a null path as having
        // no verified copy.
        this.cachedPath = result;
    }

    public String getPath() {
        return this.cachedPath;
    }

    public final String extractAsset(Context context) {
        File file = new File(context.getFilesDir(), ByteCodec.decode("FFC9F9"));
        // Goes on only when no old copy exists or the old copy was deleted. A copy that cannot be
        // deleted makes the method return null without opening the asset.
        if (!file.exists() || file.delete()) {
            try (InputStream inputStream = context.getAssets().open(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFCBF7D469E3")));
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // No line wrapping, so no line breaks end up in the string being compared.
                String base64 = Base64.encodeToString(copyAndDigest(inputStream, fileOutputStream), Base64.NO_WRAP);
                // The copied file is only used when its digest matches the expected one
                if (!ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F3D9FFD77BF97E7137F24D124CB246D69EDC426EA85AC9AF78FE00C0F8CE3DCFBEDDF39F74F7437C4CDE455A")).equals(base64)) {
                    return null;
                }
                fileOutputStream.flush();
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final byte[] copyAndDigest(InputStream input, OutputStream output) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(ByteCodec.decode("D8E2DA8A3EB522"));
        // Bytes are streamed in 8 KiB chunks, and each chunk is written out and fed to the digest
        // in the same order, so the digest covers exactly the bytes written.
        byte[] buffer = new byte[8192];
        while (true) {
            int read = input.read(buffer);
            // Ends at end of stream (-1) and also on a zero-length read. An empty asset yields the
            // digest of no bytes.
            if (read <= 0) {
                return digest.digest();
            }
            output.write(buffer, 0, read);
            digest.update(buffer, 0, read);
        }
    }
}
