/*
 * Decodes hex input through ByteCodec and compares the result with testValue, which must not be
 * null.
 */
package app.integrity;

public final class ValueChecker {
    public static boolean matches(String hexEnc, String testValue) {
        byte[] encrypted = ByteCodec.hexToBytes(hexEnc);
        String decrypted = ByteCodec.xorDecrypt(encrypted);
        return testValue.equals(decrypted);
    }
}
