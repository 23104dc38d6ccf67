/*
 * CodedException for key-related failures. Callers such as ChallengeCheck.probe compare its code,
 * and a cause may be attached.
 */
package app.integrity;

public class KeyCheckException extends CodedException {
    public KeyCheckException(int keyCheckExceptionCode, String errorMessage) {
        super(keyCheckExceptionCode, errorMessage);
    }

    public KeyCheckException(int keyCheckExceptionCode, String errorMessage, Throwable cause) {
        super(keyCheckExceptionCode, errorMessage, cause);
    }
}
