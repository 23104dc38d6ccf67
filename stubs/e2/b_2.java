// Working replacement for the device-fingerprint library, which no registry serves: one
// fingerprint result, its value and the version it was made with.
package e2;

public final class b_2 {
    public final String fingerprint;
    public final String version;

    public b_2(String fingerprint, String version) {
        this.fingerprint = fingerprint;
        this.version = version;
    }

    public String a() {
        return fingerprint;
    }

    public String b() {
        return version;
    }
}
