/*
 * A mutable static list of config endpoints. getUrls returns the live array, so assigning urls
 * changes what later callers get.
 */
package app.core.web;

/**
 * The config source URLs, tried in order. A setting: it points at this machine by default, and
 * a test or a try may replace it.
 */
public class UrlSourceList {
    public static String[] urls = {"http://localhost:8080/config"};

    public static String[] getUrls() {
        return urls;
    }
}
