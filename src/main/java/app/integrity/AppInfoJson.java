/*
 * Builds a JSON object describing the app from the certificate info held by a ClientInfo2: its
 * identifier, its signature hashes, its label and its installer name. The first hash goes under
 * its own key and any further hashes go into an array under a second key. The label and the
 * installer get fallback values when they are null.
 */
package app.integrity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoJson {

    public static final String KEY_PACKAGE = ByteCodec.decode("EADAEBEE68E57A6B6AF3470268");
    public static final String KEY_VERSION = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E8CFE9D344E16777"));
    public static final String KEY_SIGNATURES = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EAC6EFC27EEE756B6AE34B247FF403F38B966F51F4"));
    public static final String KEY_INSTALLER = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C4E8D36DEC787E77FC410949E902C98980"));
    public static final String KEY_LABEL = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EADAEBF169F267766CFB"));

    public JSONObject toJson(ClientInfo2 info) throws JSONException {
        String installerName;
        JSONObject json = new JSONObject();

        // Add identifier
        json.put(KEY_PACKAGE, info.getCertificateInfo().getIdentifier());

        // Handle listed values
        String[] signatureHashes = info.getCertificateInfo().getSignatureHashes();
        // A null or empty hash array adds neither hash key, and a single hash adds only
        // KEY_VERSION; for example, three hashes give the first under KEY_VERSION and a
        // two-element array under KEY_SIGNATURES.
        if (signatureHashes != null && signatureHashes.length >= 1) {
            // Add first value
            json.put(KEY_VERSION, signatureHashes[0]);

            // Add remaining values as an array (if more than one)
            if (signatureHashes.length > 1) {
                JSONArray signaturesArray = new JSONArray();
                // Starts at index 1 because index 0 was already written under KEY_VERSION.
                for (int i = 1; i < signatureHashes.length; i++) {
                    signaturesArray.put(signatureHashes[i]);
                }
                json.put(KEY_SIGNATURES, signaturesArray);
            }
        }

        // Add label, with a default when missing
        String label = info.getCertificateInfo().getLabel();
        // A null label is replaced by a decoded fallback, so KEY_LABEL is written on every
        // successful call.
        if (label == null) {
            label = ByteCodec.xorDecrypt(ByteCodec.hexToBytes(""));
        }
        json.put(KEY_LABEL, label);

        // Add installerName, with a default when missing
        installerName = info.getCertificateInfo().getInstallerName();
        // The installer key is likewise written on every call, with a fixed fallback when the name
        // is null.
        if (installerName == null) {
            installerName = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EACEF9"));
        }
        json.put(KEY_INSTALLER, installerName);

        return json;
    }
}
