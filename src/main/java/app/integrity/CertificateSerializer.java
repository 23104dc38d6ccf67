/*
 * Turns an X509Certificate into a JSONObject with seven entries: issuer and subject names, their
 * alternative names as string arrays, their unique IDs as marker strings, and the serial number.
 * toJson drives the flow, sending alternative names through getIssuerAltNames or
 * getSubjectAltNames into toJsonArray and unique-ID bits through bitsToString.
 */
package app.integrity;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateSerializer implements JsonWritable {
    /**
     * These constants hold the same hex text as the keys toJson decodes inline, and toJson never
     * reads them; renaming a key means editing both places, or the constants no longer name the
     * written keys.
     */
    public static final String keyIssuer = ByteCodec.decode("E2D9E8D269F2");
    public static final String keyIssuerAltNames = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9E8D269F2557377F05C097BF21ECD8FAB6659E278"));
    public static final String keyIssuerUniqueId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9E8D269F25D7B"));
    public static final String keySerialNumber = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CFE9CE6DEC"));
    public static final String keySubject = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E360"));
    public static final String keySubjectAltNames = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E3605E6FE14B1574E703D29C804955EA6E82"));
    public static final String keySubjectUniqueId = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E3605667"));

    // Writes one decoded marker per bit.
    public final String bitsToString(boolean[] bits) {
        // A certificate without a unique ID gives null here, and JSONObject.put with a null value
        // stores nothing, so that key is then absent from the output.
        if (bits == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (boolean bit : bits) {
            // Example: bits {true, false} append the decoding of "BA" and then that of "BB", one
            // marker per element in array order.
            result.append(ByteCodec.decode(bit ? "BA" : "BB"));
        }
        return result.toString();
    }

    public final JSONArray toJsonArray(Collection<List<?>> source) {
        JSONArray jsonArray = new JSONArray();
        // A certificate without the alternative-names extension yields null, which becomes an
        // empty array, not a missing key.
        if (source == null) {
            return jsonArray;
        }
        for (List<?> item : source) {
            jsonArray.put(item.toString());
        }
        return jsonArray;
    }

    public JSONObject toJson(X509Certificate source) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ByteCodec.decode("E2D9E8D269F2"), source.getIssuerDN().getName());
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9E8D269F2557377F05C097BF21ECD8FAB6659E278")), getIssuerAltNames(source));
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2D9E8D269F25D7B")), bitsToString(source.getIssuerUniqueID()));
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8CFE9CE6DEC")), source.getSerialNumber());
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E360")), source.getSubjectDN().getName());
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E3605E6FE14B1574E703D29C804955EA6E82")), getSubjectAltNames(source));
        json.put(ByteCodec.xorDecrypt(ByteCodec.hexToBytes("F8DFF9CD69E3605667")), bitsToString(source.getSubjectUniqueID()));
        return json;
    }

    public final JSONArray getIssuerAltNames(X509Certificate source) {
        try {
            return toJsonArray(source.getIssuerAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public final JSONArray getSubjectAltNames(X509Certificate source) {
        try {
            return toJsonArray(source.getSubjectAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
