/*
 * Three fixed int constants, named FIRST to THIRD, used as layout ids.
 */
package app.resources;

public final class LayoutIds {

    public static final int FIRST = 0x7f030029;

    public static final int SECOND = 0x7f0300a1;

    public static final int THIRD = 0x7f0300bd;
}
