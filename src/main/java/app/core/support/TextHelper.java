/*
 * Pass-through for a text value; a null argument also comes back unchanged.
 */
package app.core.support;

/** A hidden string (the video title). Nothing is decoded here: format returns its argument. */
public class TextHelper {
    public static String format(String value) {
        return value;
    }
}
