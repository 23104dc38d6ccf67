/*
 * Snapshot of a name, a label and a value read once from a ValueSource at construction, serialized
 * to JSON with only the non-null fields.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public static final String KEY_NAME = ByteCodec.decode("EAC4FFD563E9705667");
    public static final String KEY_VERSION = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E6CFFFCE6DC46672"));
    public static final String KEY_DEVICE = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EDC3F5C069F2646D6AFB5A3129"));

    public final String name;
    public final String version;
    public final String device;

    /**
     * The fields take the source's name, label and value in that order; because they are read once
     * here, later changes in the source are not reflected.
     */
    public ClientInfo(ValueSource context) {
        this.name = context.getName();
        this.version = context.getLabel();
        this.device = context.getValue();
    }

    /**
     * Converts app client info into a JSON object for serialization.
     * Only non-null fields are included.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        // A snapshot whose fields are all null yields an empty object rather than an error.
        if (name != null) json.put(KEY_NAME, name);
        if (version != null) json.put(KEY_VERSION, version);
        if (device != null) json.put(KEY_DEVICE, device);

        return json;
    }
}
