/*
 * Single-method callback that receives one int result.
 */
package app.integrity;

public interface IntCallback {
    void onResult(int result);
}
