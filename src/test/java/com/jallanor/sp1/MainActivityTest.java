/*
 * Robolectric tests for MainActivity. They cover loading the config from the UrlSourceList sources
 * in turn, with a retry dialog once all fail, and building the bottom menu from loaded items. They
 * also cover the options menu, back handling, the WebView's chrome and client callbacks, and
 * full-screen page video. Finally they test the JavaScript bridge that starts the native player
 * and passes its positions back to the page. The network tests use MockWebServer and poll the main
 * looper in real time, because the loading finishes outside the test thread.
 */
package com.jallanor.sp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.core.web.JsBridgeHolder;
import app.core.web.PlayerCallbackHolder;
import app.core.web.UrlSourceList;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.internal.LinkedTreeMap;
import com.jallanor.sp2.R;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Its request count shows how many times a load reached the second source.
     */
    private MockWebServer failing;
    /**
     * The URL of a server that was started and shut down, so connections to it are refused.
     */
    private String refused;

    @Before
    public void sources() throws Exception {
        MockWebServer closed = new MockWebServer();
        closed.start();
        refused = closed.url("/config").toString();
        closed.shutdown();
        failing = new MockWebServer();
        // One queued response per request: the first load gets 500 and the retry gets 404, so both
        // attempts fail.
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.enqueue(new MockResponse().setResponseCode(404));
        // The refused source comes first and the failing one second, so each load tries both
        // before the dialog.
        UrlSourceList.urls = new String[] {refused, failing.url("/config").toString()};
    }

    /**
     * Polls up to 100 × 50 ms of real time, idling the main looper each round so posted results
     * run, until a dialog is showing. On timeout it returns the latest dialog, which may be null
     * or hidden.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100 && !(ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    @Test
    public void everyFailingSourceEndsInDialogWhoseButtonLoadsAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        // One load made exactly one request to the second source, after the refused first.
        assertEquals(1, failing.getRequestCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // reset clears the latest dialog, so the next awaitDialog waits for a new one instead of
        // returning this one.
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitDialog());
        // The retry walked the list again and received the queued 404.
        assertEquals(2, failing.getRequestCount());
    }

    @Test
    public void sourceAnsweringOkWithoutJsonIsSkippedForTheNext() throws Exception {
        MockWebServer notJson = new MockWebServer();
        notJson.enqueue(new MockResponse().setBody("<html></html>"));
        UrlSourceList.urls = new String[] {notJson.url("/config").toString(), failing.url("/config").toString()};
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(awaitDialog());
        assertEquals(1, failing.getRequestCount());
    }

    @Test
    public void menuItemsFillBottomMenuAndChosenItemOpensItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.menuItems = new ArrayList<LinkedTreeMap>();
        for (String page : new String[] {"http://localhost/home", "http://localhost/list"}) {
            LinkedTreeMap<String, String> item = new LinkedTreeMap<String, String>();
            item.put("", page);
            activity.menuItems.add(item);
        }
        // With false, showLoadResult builds one menu entry per item and loads the first item's
        // page at once.
        activity.showLoadResult(false);
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(2, nav.getMenu().size());
        assertEquals("http://localhost/home", web(activity).getLastLoadedUrl());
        // Item ids follow list order, so id 1 opens the second page.
        nav.setSelectedItemId(1);
        assertEquals("http://localhost/list", web(activity).getLastLoadedUrl());
    }

    @Test
    public void optionsMenuReloadsOpensAboutClearsCacheAndGoesBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, web(activity).getReloadInvocations());
        activity.aboutUrl = "http://localhost/about";
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals("http://localhost/about", web(activity).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.clear);
        assertTrue(web(activity).wasClearCacheCalled());
        // The home item calls goBack only when the WebView can go back, so this makes that path
        // run.
        web(activity).setCanGoBack(true);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(1, web(activity).getGoBackInvocations());
    }

    @Test
    public void backKeyGoesBackInWebHistoryElseKeepsActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageTitleShowsCentredAndProgressBarHidesAtHundred() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        chrome.onReceivedTitle(activity.webView, "Home");
        assertEquals("Home", activity.titleView.getText().toString());
        assertSame(activity.titleView.getParent(), activity.getSupportActionBar().getCustomView());
        ProgressBar progress = activity.findViewById(R.id.progressBar2);
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void webLinksLoadInWebViewAndDownloadsOpenOutside() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        // Returning true means the activity handled the link itself by loading it in the same
        // WebView.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://localhost/next"));
        assertEquals("https://localhost/next", web(activity).getLastLoadedUrl());
        // A download is handed to another activity through an intent whose data is the download
        // URL.
        web(activity).getDownloadListener().onDownloadStart("http://localhost/f.apk", "", "", "", 1);
        assertEquals("http://localhost/f.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageVideoGoesFullScreenAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        View video = new View(activity);
        chrome.onShowCustomView(video, null);
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertSame(activity.getWindow().getDecorView(), ((View) video.getParent()).getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertNull(video.getParent());
    }

    @Test
    public void pageStartsOnePlayerAndHearsPositionsAndEnd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsBridgeHolder bridge = (JsBridgeHolder) web(activity).getJavascriptInterface("");
        // The version name comes from the app's build.
        assertEquals("1.0", bridge.getVersionName());
        bridge.onPlay("http://localhost/video.mp4", 10);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenPlayActivity.class.getName(), player.getComponent().getClassName());
        // A second onPlay while the player is open starts nothing, so only one player runs at a
        // time.
        bridge.onPlay("http://localhost/video.mp4", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Positions reach the page as JavaScript evaluated in the WebView.
        PlayerCallbackHolder.positionListener.onPosition(30);
        assertEquals("30", web(activity).getLastEvaluatedJavascript());
        // A player result evaluates another script in the page and frees the player slot, so the
        // next onPlay starts the player again.
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, new Intent());
        assertEquals("", web(activity).getLastEvaluatedJavascript());
        bridge.onPlay("http://localhost/video.mp4", 10);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
