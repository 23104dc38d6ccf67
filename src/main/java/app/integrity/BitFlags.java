/*
 * Keeps a byte array of on/off flags loaded from an InstallIdStore and writes the whole array back
 * after each change. applyFlag picks the byte index and bit from a FlagRecord.FlagKey, and
 * setBitValue sets or clears that bit before saving.
 */
package app.integrity;

public class BitFlags {
    public final byte[] bits;
    public final InstallIdStore store;

    public BitFlags(InstallIdStore store) {
        this.store = store;
        this.bits = store.loadBytes();
    }

    public void applyFlag(FlagRecord.FlagKey flag, boolean enabled) {
        setBitValue(flag.index, flag.bit, enabled);
    }

    public final void setBitValue(int idx, int bit, boolean num) {
        if (num) {
            setBit(idx, bit);
        } else {
            clearBit(idx, bit);
        }
        save();
    }

    public final void setBit(int idx, int bit) {
        this.bits[idx] = (byte)(this.bits[idx] | 1 << bit);
    }

    public final void clearBit(int idx, int bit) {
        // The inverted bit is cut to eight bits before masking. For example, bit 3 gives the mask
        // 0xF7, so 0x0F becomes 0x07.
        this.bits[idx] = (byte)(this.bits[idx] & (byte)((1 << bit ^ 0xFFFFFFFF) & 0xFF));
    }

    public final void save() {
        this.store.storeBytes(this.bits);
    }
}
