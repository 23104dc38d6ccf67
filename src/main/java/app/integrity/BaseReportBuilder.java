package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the report builders; the subclasses fill the object it starts.
 */
public abstract class BaseReportBuilder {
    public final ClientInfo2 clientInfo;
    public final boolean includeNonCompliantModuleInfo;

    public BaseReportBuilder(ClientInfo2 clientInfo, boolean includeNonCompliantModuleInfo) {
        this.clientInfo = clientInfo;
        this.includeNonCompliantModuleInfo = includeNonCompliantModuleInfo;
    }

    public JSONObject buildReport() throws JSONException {
        return new JSONObject();
    }
}
