/*
 * Checked exception that keeps an int code beside its message and optional cause; the code is
 * fixed at construction.
 */
package app.integrity;

/**
 * An exception that carries a numeric code.
 */
public class CodedException extends Exception {
    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
