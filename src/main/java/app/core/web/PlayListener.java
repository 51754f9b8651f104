/*
 * Host-side receiver for the page's play requests and version query, reached through
 * JsBridgeHolder.
 */
package app.core.web;

public interface PlayListener {
    void onPlay(String url, int index);

    String getVersionName();
}
