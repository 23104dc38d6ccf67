/*
 * Zeroes every byte of the given array in place; a null array throws.
 */
package app.util;

import java.util.Arrays;

public final class ByteWiper {
    public static void wipe(byte[] data) {
        Arrays.fill(data, (byte) 0);
    }
}
