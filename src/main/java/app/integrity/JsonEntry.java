/*
 * Writes one JSON object under a fixed key. Null is replaced by an empty object, so the key is
 * always written.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry implements JsonWritable {
    public final String key;

    public final JSONObject value;

    public JsonEntry(String key, JSONObject value) {
        this.key = key;
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(this.key, this.value);
    }
}
