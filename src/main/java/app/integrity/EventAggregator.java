package app.integrity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-name event buckets. The first event for a name creates the bucket and later ones are folded
 * into it.
 */
public class EventAggregator {
    public final Map<String, EventBucket> entries = new HashMap(10);

    /**
     * Key order follows HashMap iteration, not insertion order.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        for (Map.Entry<String, EventBucket> entry : this.entries.entrySet()) {
            jSONObject.put(entry.getKey(), entry.getValue().toJson());
        }
        return jSONObject;
    }

    /**
     * A null value still creates a new bucket with null. For an existing bucket it selects the
     * value-less add.
     */
    public void addEvent(String str, EventBucket.EventType eventType, Long l) {
        EventBucket bucket = this.entries.get(str);
        if (bucket != null) {
            applyEvent(bucket, eventType, l);
            return;
        }
        this.entries.put(str, new EventBucket(eventType, l));
    }

    public final void applyEvent(EventBucket bucket, EventBucket.EventType type, Long value) {
        if (value != null) {
            bucket.add(type, value);
        } else {
            bucket.add(type);
        }
    }
}
