/*
 * Receives the URIs the page passes through JsBridgeHolder.handleUri.
 */
package app.core.web;

public interface UriHandler {
    void handleUri(String uri);
}
