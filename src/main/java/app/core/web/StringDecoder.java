/*
 * Static pass-through: decode hands back the same reference, null included.
 */
package app.core.web;

/**
 * The code's hidden strings. Nothing is decoded here: decode returns its argument as it is.
 */
public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
