/*
 * Static getters for the cast SDK's app id and secret; both return constant strings.
 */
package app.core.util;

/** The cast SDK's credentials, hidden: none are made here. */
public class LelinkConfig {
    public static String getAppId() {
        return "";
    }

    public static String getAppSecret() {
        return "";
    }
}
