/*
 * Writes a list of strings into a report object as one JSON array under the given name; a later
 * put under the same name replaces it.
 */
package app.integrity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringList implements JsonWritable {
    public final String name;

    public final List<String> items;

    public JsonStringList(String name, List<String> items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(this.name, new JSONArray(this.items));
    }
}
