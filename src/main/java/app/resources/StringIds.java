/*
 * Three fixed int constants, named FIRST to THIRD, used as string ids.
 */
package app.resources;

public final class StringIds {

    public static final int FIRST = 0x7f05002e;

    public static final int SECOND = 0x7f05002f;

    public static final int THIRD = 0x7f050051;
}
