/*
 * Pairs Build values with emulator markers and picks the pairs whose value contains its marker.
 * Build fields are read when a DeviceRuleSet is constructed, so a set made after Build changes
 * sees the new values.
 */
package app.integrity;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Build values paired with the emulator marker each is matched against.
 */
public final class DeviceRuleSet {
    public static final class DeviceRule {
        public final String propertyValue;
        public final String marker;

        public DeviceRule(String propertyValue, String marker) {
            this.propertyValue = propertyValue;
            this.marker = marker;
        }

        /**
         * JSONObject(Map) copies the two strings under the keys "value" and "marker".
         */
        public JSONObject toJson() {
            Map<String, String> values = new HashMap<>();
            values.put("value", this.propertyValue);
            values.put("marker", this.marker);
            return new JSONObject(values);
        }
    }

    public final DeviceRule[] rules = {
            new DeviceRule(Build.HARDWARE, "goldfish"),
            new DeviceRule(Build.HARDWARE, "ranchu"),
            new DeviceRule(Build.PRODUCT, "sdk_gphone"),
            new DeviceRule(Build.BOARD, "goldfish")
    };

    public List<DeviceRule> getMatchingRules() {
        List<DeviceRule> matching = new ArrayList<>();
        for (DeviceRule rule : this.rules) {
            // Case-sensitive substring test; a null Build value is skipped rather than failing.
            // Example: HARDWARE "goldfish" matches the first rule only, since it does not contain
            // "ranchu".
            if (rule.propertyValue != null && rule.propertyValue.contains(rule.marker)) {
                matching.add(rule);
            }
        }
        return matching;
    }
}
