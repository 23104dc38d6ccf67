/*
 * Carries the values every report shares and turns each batch of entries into one report.
 * sendEntries wraps the app info, device info, install id, enforced flag and the single aggregator
 * in a SignedPayload, builds its JSON and hands it to reportSink, so every report from one context
 * draws on the same event log.
 */
package app.integrity;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller's side of the checks: what every report carries, the shared event log and where the
 * reports go.
 */
public class CheckContext {
    public final ClientInfo2 appInfo;
    public final ClientInfo deviceInfo;
    public final String installId;
    public final boolean enforced;
    public final EventAggregator aggregator = new EventAggregator();
    public final Consumer<JSONObject> reportSink;

    public CheckContext(ClientInfo2 appInfo, ClientInfo deviceInfo, String installId, boolean enforced, Consumer<JSONObject> reportSink) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.installId = installId;
        this.enforced = enforced;
        this.reportSink = reportSink;
    }

    public boolean isEnforced() {
        return this.enforced;
    }

    /**
     * Returns the same aggregator instance on every call rather than a new one.
     */
    public EventAggregator createAggregator() {
        return this.aggregator;
    }

    public void sendEntries(String id, List<JsonWritable> primary, List<JsonWritable> secondary) {
        try {
            this.reportSink.accept(new SignedPayload(this.appInfo, this.deviceInfo, id, primary, secondary, this.aggregator, this.installId, this.enforced).buildReport());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers of sendEntries need not
            // declare it and a failed build surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public void sendEntriesCopy(String id, List<JsonWritable> primary, List<JsonWritable> secondary) {
        // Behaves exactly like sendEntries.
        sendEntries(id, primary, secondary);
    }
}
