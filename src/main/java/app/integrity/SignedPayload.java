/*
 * Extends the base report with one extra section built from a name and two lists of JsonWritable
 * items. buildReport first builds the base object, then adds the section only when the name is set
 * and at least one list has items; otherwise it throws JSONException. Each item writes its own
 * keys into one shared object per list, so items in the same list that write the same key
 * overwrite each other in list order.
 */
package app.integrity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignedPayload extends ReportBase {

    public static final String KEY_SECTION = ByteCodec.decode("E2C4F8CE68E57A6B51F05E0868F2");
    public static final String KEY_VALUE = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("FFD3EBC2"));
    public static final String KEY_ITEMS = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("E2C4FDC8"));
    public static final String KEY_EXTRA = ByteCodec.xorDecrypt(ByteCodec.hexToBytes("EDCFFAD379F2714B66E65A0E74E13EDC848A7551E3"));

    public final String name;
    public final List<JsonWritable> primaryItems;
    public final List<JsonWritable> secondaryItems;

    public SignedPayload(ClientInfo2 appInfo, ClientInfo deviceInfo, String name,
            List<JsonWritable> primaryItems, List<JsonWritable> secondaryItems,
            EventAggregator events, String session, boolean includeNonCompliantModuleInfo) {

        super(appInfo, deviceInfo, events, session, includeNonCompliantModuleInfo);
        this.name = name;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public JSONObject buildReport() throws JSONException {
        JSONObject root = super.buildReport();
        JSONObject section;
        // Both non-empty branches build the same section, and buildSection itself skips whichever
        // list is null or empty; for example, an empty primary list and two secondary items give a
        // section with only KEY_EXTRA and KEY_VALUE.
        if (this.name != null) {
            if (this.primaryItems != null && !this.primaryItems.isEmpty()) {
                section = buildSection();
                root.put(KEY_SECTION, section);
                return root;
            }

            if (this.secondaryItems != null && !this.secondaryItems.isEmpty()) {
                section = buildSection();
                root.put(KEY_SECTION, section);
                return root;
            }
        }

        // Requires a name and at least one non-empty item list
        throw new JSONException(ByteCodec.decode("C9CBFF876DF2736A6EF040133AEF199BA096685A"));
    }

    public final JSONObject buildSection() throws JSONException {
        JSONObject section = new JSONObject();

        // Add primary data block
        if (this.primaryItems != null && !this.primaryItems.isEmpty()) {
            JSONObject dataObj = new JSONObject();
            for (JsonWritable item : this.primaryItems) {
                item.writeJson(dataObj);
            }
            section.put(KEY_ITEMS, dataObj);
        }

        // Add secondary data block
        if (this.secondaryItems != null && !this.secondaryItems.isEmpty()) {
            JSONObject dataObj = new JSONObject();
            for (JsonWritable item : this.secondaryItems) {
                item.writeJson(dataObj);
            }
            section.put(KEY_EXTRA, dataObj);
        }

        // Add name last
        section.put(KEY_VALUE, name);
        return section;
    }
}
