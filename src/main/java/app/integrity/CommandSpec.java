/*
 * Immutable pair of a command name and an optional argument array, with value-style equals,
 * hashCode and toString.
 */
package app.integrity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class CommandSpec {
    public final String name;
    public final String[] args;

    public CommandSpec(String cmd, String[] args2) {
        // A null name throws here, so hashCode can call name.hashCode without a null check.
        Intrinsics.checkNotNull(cmd, ByteCodec.decode("E5CBF6C2"));
        this.name = cmd;
        this.args = args2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommandSpec)) {
            return false;
        }
        CommandSpec that = (CommandSpec) obj;
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        // areEqual calls equals on the arrays, and for Java arrays that compares references, not
        // contents.
        if (!Intrinsics.areEqual(this.args, that.args)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        String[] strArr = this.args;
        // The result is the name hash times 31 plus the array's content hash, or plus 0 for null
        // args. With null args it is just 31 times the name hash.
        return (result * 31) + (strArr == null ? 0 : Arrays.hashCode(strArr));
    }

    @Override
    public String toString() {
        return ByteCodec.decode("DBD8F4D769F260662BFB4F0A7FBB") + this.name + ByteCodec.xorDecrypt(ByteCodec.hexToBytes("A78AEDC660F57122")) + Arrays.toString(this.args) + ")";
    }
}
