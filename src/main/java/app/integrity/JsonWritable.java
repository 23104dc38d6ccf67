package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item that writes itself into a report object.
 */
public interface JsonWritable {
    void writeJson(JSONObject json) throws JSONException;
}
