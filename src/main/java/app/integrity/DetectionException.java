/*
 * CodedException carrying a detection code, a message and a cause.
 */
package app.integrity;

public class DetectionException extends CodedException {
    public DetectionException(int detectionCode, String errorMessage, Throwable cause) {
        super(detectionCode, errorMessage, cause);
    }
}
