/*
 * Writes a named list of X.509 certificates into a JSON object as an array, converting each
 * certificate with the inherited toJson from CertificateSerializer.
 */
package app.integrity;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateEntry extends CertificateSerializer {
    public final String name;

    public final List<X509Certificate> certificates;

    public CertificateEntry(String name, List<X509Certificate> certificates) {
        this.name = name;
        this.certificates = certificates;
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        // A null list writes nothing, so the key is left out rather than mapped to an empty array.
        // Null certificates inside the list are skipped.
        if (this.certificates != null) {
            JSONArray certsJson = new JSONArray();
            for (X509Certificate certificate : this.certificates) {
                if (certificate != null) {
                    certsJson.put(toJson(certificate));
                }
            }
            json.put(this.name, certsJson);
        }
    }
}
