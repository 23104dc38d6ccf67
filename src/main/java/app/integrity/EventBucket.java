/*
 * Keeps a count and a time sum per event type for one event name, in two arrays indexed by the
 * enum's ordinal, and renders them as one JSON object per type.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the events of one name per type and sums their times.
 */
public final class EventBucket {
    public enum EventType {
        CHANGE,
        NO_CHANGE
    }

    /**
     * Sized from the enum, so a new event type gets its slot without further changes.
     */
    public final long[] counts = new long[EventType.values().length];
    public final long[] times = new long[EventType.values().length];

    /**
     * A null time counts the event without adding to the time sum. Example: (CHANGE, 5L) then
     * add(CHANGE, 3) gives count 2 and time 8.
     */
    public EventBucket(EventType type, Long time) {
        if (time != null) {
            add(type, time);
        } else {
            add(type);
        }
    }

    public void add(EventType type, long time) {
        add(type);
        this.times[type.ordinal()] += time;
    }

    public void add(EventType type) {
        this.counts[type.ordinal()]++;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (EventType type : EventType.values()) {
            JSONObject entry = new JSONObject();
            entry.put("count", this.counts[type.ordinal()]);
            entry.put("time", this.times[type.ordinal()]);
            json.put(type.name(), entry);
        }
        return json;
    }
}
