/*
 * Single key/value pair that writes itself into a JSONObject, with equality and hashing on both
 * fields.
 */
package app.integrity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry2 implements JsonWritable {

    public final String key;
    public final String value;

    public JsonEntry2(String key, String value) {
        this.key = key;
        // A null value is replaced with a fixed decoded string, so value is never null and
        // writeJson never puts a null.
        if (value == null) {
            this.value = ByteCodec.decode("E5DFF7CB");
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeJson(JSONObject obj) throws JSONException {
        obj.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a JsonEntry2.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JsonEntry2 jsonEntry = (JsonEntry2) o;
        return Objects.equals(key, jsonEntry.key) && Objects.equals(value, jsonEntry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{key, value});
    }
}
