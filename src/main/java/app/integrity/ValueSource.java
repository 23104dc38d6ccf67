/*
 * Read-only contract exposing three strings: a name, a value and a label.
 */
package app.integrity;

public interface ValueSource {
    String getName();

    String getValue();

    String getLabel();
}
