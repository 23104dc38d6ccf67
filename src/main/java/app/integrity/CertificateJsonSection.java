/*
 * Writes one certificate into a report object under a fixed name, using the toJson conversion
 * inherited from CertificateSerializer.
 */
package app.integrity;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonSection extends CertificateSerializer {
    public final String name;

    public final X509Certificate certificate;

    public CertificateJsonSection(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        // org.json put replaces any earlier value stored under the same name.
        json.put(this.name, toJson(this.certificate));
    }
}
