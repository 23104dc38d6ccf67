/*
 * Groups events by name into EventBucket objects and serializes them as one JSON object keyed by
 * name. The first event for a name creates its bucket directly, and later events for that name are
 * added to the existing bucket, with or without a value.
 */
package app.integrity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventAggregator {
    /**
     * A plain HashMap with no synchronization, so callers on several threads must serialize access
     * themselves.
     */
    public final Map<String, EventBucket> entries = new HashMap<>(10);

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, EventBucket> entry : this.entries.entrySet()) {
            json.put(entry.getKey(), entry.getValue().toJson());
        }
        return json;
    }

    public void addEvent(String name, EventBucket.EventType type, Long time) {
        EventBucket bucket = this.entries.get(name);
        if (bucket != null) {
            applyEvent(bucket, type, time);
            return;
        }
        // A new bucket is built straight from type and time, even when time is null; only later
        // events go through applyEvent's null branch.
        this.entries.put(name, new EventBucket(type, time));
    }

    public final void applyEvent(EventBucket bucket, EventBucket.EventType type, Long value) {
        if (value != null) {
            bucket.add(type, value);
        } else {
            bucket.add(type);
        }
    }
}
