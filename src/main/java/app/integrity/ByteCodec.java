/*
 * Turns a hex string into bytes and XORs them with a repeating key to get a String; decode chains
 * the two steps.
 */
package app.integrity;

public class ByteCodec {
    // Stand-in key: the shipped key is not part of this source, so masked strings stay masked.
    public static byte[] xorKey = {0};

    public static String decode(String hex) {
        byte[] encrypted = hexToBytes(hex);
        return xorDecrypt(encrypted);
    }

    public static byte[] hexToBytes(String hexStr) {
        byte[] data = new byte[hexStr.length() / 2];
        int dataIndex = 0;
        int strIndex = 0;

        while (strIndex < hexStr.length()) {
            // Each pair of hex digits makes one byte: the first digit is shifted into the high
            // nibble and the second is added, so "4f" yields 0x4F.
            data[dataIndex] = (byte) (Character.digit(hexStr.charAt(strIndex++), 16) << 4);
            data[dataIndex] += (byte) Character.digit(hexStr.charAt(strIndex++), 16);
            dataIndex++;
        }

        return data;
    }

    public static String xorDecrypt(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key index wraps with modulo, so a key shorter than the data is reused
            // cyclically. new String uses the platform default charset.
            result[i] = (byte) (data[i] ^ xorKey[i % xorKey.length]);
        }
        return new String(result);
    }
}
