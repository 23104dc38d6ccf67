package app.integrity;

/**
 * Where each persisted flag lives in BitFlags' two bytes.
 */
public final class FlagRecord {
    public enum FlagKey {
        STATE(0, 0),
        BINARY_CHECK(0, 1),
        PACKAGE_CHECK(0, 2),
        ROOT(0, 3),
        CHECK_FLAG(1, 0),
        CHECKED(1, 1),
        FAILED(1, 2);

        public final int index;
        public final int bit;

        FlagKey(int index, int bit) {
            this.index = index;
            this.bit = bit;
        }
    }
}
