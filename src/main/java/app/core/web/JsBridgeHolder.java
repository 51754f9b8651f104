/*
 * The object the WebView exposes to page JavaScript. Each annotated method forwards to a handler
 * field, so the host must set both fields before the page calls in.
 */
package app.core.web;

import android.webkit.JavascriptInterface;

/**
 * The object handed to the page: each JavaScript call goes on to the handler that is set.
 */
public class JsBridgeHolder {
    public UriHandler uriHandler;
    public PlayListener playListener;

    @JavascriptInterface
    public void handleUri(String uri) {
        uriHandler.handleUri(uri);
    }

    @JavascriptInterface
    public void onPlay(String url, int index) {
        playListener.onPlay(url, index);
    }

    @JavascriptInterface
    public String getVersionName() {
        return playListener.getVersionName();
    }
}
