/*
 * Shows web content in a WebView whose bottom navigation menu comes from a JSON config, which is
 * fetched from a list of source URLs tried one after another. startLoading calls loadSource, which
 * requests each URL on a background thread and moves to the next on any failure. The first usable
 * response fills config, menuItems and aboutUrl, and saves a list and a string from the config to
 * shared preferences. showLoadResult then builds the menu on the UI thread, or shows a retry
 * dialog once every source has failed. JavaScript bridges let the page open URIs and launch
 * FullScreenPlayActivity. Playback positions and the final result are sent back to the page as
 * scripts, and isPlaying blocks a second launch until onActivityResult.
 */
package com.jallanor.sp1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.core.util.ScreenUtils;
import app.core.web.JsBridgeHolder;
import app.core.web.PlayListener;
import app.core.web.PlayerCallbackHolder;
import app.core.web.PositionListener;
import app.core.web.StringDecoder;
import app.core.web.UrlSourceList;
import app.core.web.UriHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.jallanor.sp2.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    /**
     * Candidate config sources, filled in onCreate and tried in array order by loadSource.
     */
    public String[] urls;
    /**
     * Custom action bar label that shows the app name at first and is replaced by each page title
     * in onReceivedTitle.
     */
    public TextView titleView;
    /**
     * Navigation entries from the config; populateMenu gives each entry a menu item id equal to
     * its index, so a selected id reads back the matching entry.
     */
    public ArrayList<LinkedTreeMap> menuItems;
    public WebView webView;
    /**
     * Boxed flag, set to false in onCreate before any bridge call can arrive; onPlay unboxes it,
     * so a null value would throw there.
     */
    public Boolean isPlaying;
    /**
     * Page opened by the about option in onOptionsItemSelected.
     */
    public String aboutUrl;
    /**
     * Nested object from the config response; loadSource reads the preference values from it.
     */
    public LinkedTreeMap config;

    /**
     * Sets up the WebView settings and then registers two JavaScript bridges, a download listener,
     * a chrome client and a view client; it must run before anything loads a page.
     */
    public final void initWebView(){

        webView = findViewById(R.id.myWeb);
        webView.getSettings().setDomStorageEnabled(true);
        //允许执行js代码
        webView.getSettings().setJavaScriptEnabled(true);
        //是否使用一个"广视化 Web view"的HTML元数据标签
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setEnabled(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置键盘控制
        webView.setFocusable(true);
        //字体编码
        webView.getSettings().setDefaultTextEncodingName(StringDecoder.decode(""));

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //允许 LocalStorage
        webView.getSettings().setDomStorageEnabled(true);
        //允许缓存数据库
        webView.getSettings().setDatabaseEnabled(true);
        //允许缓存
        webView.getSettings().setAppCacheEnabled(true);
        //允许打开本地文件
        webView.getSettings().setAllowFileAccess(true);
        //保存密码
        webView.getSettings().setSavePassword(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //允许HTML代码自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        // Bridge through which page script hands over a URI; the handler wraps it as the data of
        // an intent with a decoded action and starts it.
        JsBridgeHolder uriBridge = new JsBridgeHolder();
        uriBridge.uriHandler = new UriHandler() {
            @Override
            public void handleUri(String uri) {
                Intent intent = new Intent();
                intent.setAction(StringDecoder.decode(""));
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        };

        // Bridge for playback: onPlay opens the full screen player and getVersionName reports the
        // app version.
        JsBridgeHolder playBridge = new JsBridgeHolder();
        playBridge.playListener = new PlayListener() {


            @Override
            public void onPlay(String url, int index) {
                // Ignores a play request while a player started from here is still open;
                // onActivityResult clears the flag.
                if (isPlaying) {
                    return;
                }
                isPlaying = true;
                Intent intent = new Intent(MainActivity.this, FullScreenPlayActivity.class);
                intent.putExtra(StringDecoder.decode(""), url);
                intent.putExtra(StringDecoder.decode(""), index);

                // Static hook that the player reports positions through; each position is placed
                // between two decoded strings and run as script, so position 12000 becomes prefix
                // + "12000" + suffix.
                PlayerCallbackHolder.positionListener = new PositionListener() {
                    @Override
                    public void onPosition(long position) {
                        String json = StringDecoder.decode("") + position + StringDecoder.decode("");
                        webView.evaluateJavascript(json, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                System.out.println(value);
                            }
                        });

                    }
                };

                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0);
            }

            @Override
            public String getVersionName() {
                // MainActivity.this is needed because an unqualified call would call this bridge
                // method itself and recurse.
                return MainActivity.this.getVersionName();
            }
        };

        // Both bridges are exposed to page script under names from StringDecoder.
        webView.addJavascriptInterface(uriBridge, StringDecoder.decode(""));
        webView.addJavascriptInterface(playBridge, StringDecoder.decode(""));

        // Every download URL is passed to openUri, whatever its MIME type or size.
        DownloadHandler downloadHandler = new DownloadHandler();
        webView.setDownloadListener(downloadHandler);
        webView.setWebChromeClient(new WebChromeClient() {
            // Fullscreen video state, set in onShowCustomView and used and cleared in
            // onHideCustomView.
            public View customView;
            public CustomViewCallback customViewCallback;
            public FrameLayout customContainer;
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This is the page-load bar, a separate view from progressBar, which only tracks
                // config loading.
                ProgressBar progressBar = findViewById(R.id.progressBar2);
                // At 100 the bar hides; any lower value shows it again if hidden and updates it,
                // so each new navigation makes it reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);

            }

            // Flips the orientation from the current one: portrait goes to landscape with a
            // fullscreen flag, and anything else goes to portrait with normal UI. Show and hide
            // each call it once, so the two calls undo each other.
            public final void toggleOrientation() {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                customContainer = new FrameLayout(getBaseContext());
                // Takes the larger inset on each axis and swaps them into the margins: the
                // vertical inset becomes left and right, the horizontal becomes top and bottom.
                // Insets top 80 and others 0 give margins left 80, top 0, right 80, bottom 0,
                // matching a portrait cutout after the turn to landscape.
                Rect insets = ScreenUtils.getSafeInsets(MainActivity.this);
                int horizontalInset = Math.max(insets.left, insets.right);
                int verticalInset = Math.max(insets.top, insets.bottom);
                Rect cutOut = new Rect(verticalInset, horizontalInset, verticalInset, horizontalInset);
                customContainer.setBackgroundColor(Color.BLACK);
                customView = view;
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

                ((FrameLayout)getWindow().getDecorView()).addView(customContainer, containerParams);
                webView.setVisibility(View.GONE);
                customContainer.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams
                        (
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                contentViewParams.setMargins(cutOut.left, cutOut.top, cutOut.right, cutOut.bottom);
                customContainer.addView(view,contentViewParams);
                // Kept so that onHideCustomView can tell the WebView the custom view has been
                // dismissed.
                customViewCallback=callback;

                toggleOrientation();
                view.setKeepScreenOn(true);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {

                // Undoes onShowCustomView in reverse order and uses customContainer and customView
                // without null checks, so it relies on a prior show.
                toggleOrientation();
                if (customViewCallback != null){
                    customViewCallback.onCustomViewHidden();
                }
                webView.setVisibility(View.VISIBLE);

                customContainer.removeAllViews();
                customContainer.setVisibility(View.GONE);
                ((FrameLayout)getWindow().getDecorView()).removeView(customContainer);

                super.onHideCustomView();
                customView.setKeepScreenOn(true);
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                customView = null;
            }


        });

        // Both overloads route URLs the same way and always return true, so the WebView never
        // navigates by itself. Web URLs are reloaded in this WebView with their original case,
        // because only the isWebUrl check sees the lowercased form; any other URL goes to
        // openIntentUrl.
        WebViewClient webViewClient = new  WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(isWebUrl(url.toLowerCase())){
                    webView.loadUrl(url);
                    return true;
                } else {
                    openIntentUrl(url);
                }
                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                if(isWebUrl(request.getUrl().toString().toLowerCase())){
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    openIntentUrl(request.getUrl().toString());
                }
                return true;

            }


            // 页面被加载的时候
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println(StringDecoder.decode(""));
            }

            // 页面结束加载的时候
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println(StringDecoder.decode(""));
            }


            // 页面加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println(StringDecoder.decode(""));

            }

        };

        // Page start, finish and error callbacks only print decoded text to standard output.
        webView.setWebViewClient(webViewClient);

        webView.getSettings().setJavaScriptEnabled(true);

    }

    /**
     * Starts an intent with a decoded action and the URI as data; DownloadHandler is the caller.
     */
    public void openUri(String uri) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Returns the installed version name from the package manager, or an empty string when the
     * lookup throws NameNotFoundException.
     */
    public String getVersionName(){
        String versionName = "";
        try{
            Context context = getApplicationContext();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    versionName = packageInfo.versionName;
            }catch(PackageManager.NameNotFoundException ex){
        }
        return versionName;
    }

    /**
     * Tries the source at position, falling through to position + 1 on connection failure, a
     * non-success status or a body that does not parse; past the end it reports an error. With two
     * URLs that both fail, the calls go 0, 1 and then 2, which shows the retry dialog. Each
     * attempt builds its own client with a 3 second connect timeout. Callbacks run on an OkHttp
     * thread, so UI work goes through showLoadResult.
     */
    public final void loadSource(Integer position) {
        if (position >= urls.length) {
            showLoadResult(true);
            return;
        }

        String url = urls[position];
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                if (httpResponse.isSuccessful()) {
                    String content = httpResponse.body().string();

                    Gson parser = new Gson();
                    HashMap json = null;
                    try {
                        // Parsing into HashMap.class makes Gson return nested objects as
                        // LinkedTreeMap and arrays as ArrayList, which the casts below rely on; an
                        // empty body parses to null.
                        json = parser.fromJson(content, HashMap.class);
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                    // Covers both a syntax error and an empty body.
                    if (json == null) {
                        loadSource(position + 1);
                        return;
                    }
                    config = (LinkedTreeMap)json.get(StringDecoder.decode(""));
                    menuItems = (ArrayList<LinkedTreeMap>)json.get(StringDecoder.decode(""));
                    aboutUrl = (String)json.get(StringDecoder.decode(""));

                    SharedPreferences prefs = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The preference writes sit in their own try, so a missing or mistyped config
                    // key skips only the saving and the menu is still shown.
                    try {
                        ArrayList<String> urls = (ArrayList<String>)config.get(StringDecoder.decode(""));
                        // The list is stored as one JSON array string, because SharedPreferences
                        // has no ordered list type; this local urls hides the field of the same
                        // name.
                        JSONArray jsonArray = new JSONArray(urls.toArray());
                        editor.putString(StringDecoder.decode(""), jsonArray.toString());

                        editor.putString(StringDecoder.decode(""), (String)config.get(StringDecoder.decode("")));
                        // commit writes synchronously, which is acceptable here because this code
                        // runs on the network thread.
                        editor.commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    showLoadResult(false);
                } else {
                    // The failed response is closed before moving on, so its connection is
                    // released.
                    httpResponse.close();
                    loadSource(position + 1);
                }
            }

            @Override
            public void onFailure(Call httpCall, IOException e) {
                loadSource(position + 1);
            }
        });
    }

    /**
     * Shows the config-loading bar and starts again from the first source; the retry button in the
     * error dialog also calls this.
     */
    public final void startLoading() {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        loadSource(0);
    }

    /**
     * Parses an intent: style URL and adds the browsable category. Component and selector are
     * cleared, so Android picks the target by action, data and category rather than by the target
     * the URL names. If nothing resolves, an intent with a decoded action and a URI made of a
     * decoded prefix plus the intent's package is started. Exceptions, such as a parse error, are
     * printed and swallowed.
     */
    public void openIntentUrl(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }

            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
            } else {
                String pkgName = intent.getPackage();
                Intent marketIntent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("") + pkgName));
                startActivity(marketIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, because loadSource calls this from OkHttp callbacks.
     */
    public final void showLoadResult(boolean error) {
        runOnUiThread(new Runnable() {
            // Rebuilds the bottom menu from menuItems: each item gets id and order equal to its
            // index, and its icon loads later. With three entries the ids are 0, 1 and 2, and
            // selecting id 1 loads the URL of menuItems.get(1). The first entry's page loads at
            // once.
            public void populateMenu() {
                BottomNavigationView nav = findViewById(R.id.nav_view);
                Menu mainMenu = nav.getMenu();
                mainMenu.clear();

                int i = 0;
                for (final LinkedTreeMap item : menuItems) {
                    mainMenu.add(Menu.NONE, i, i, (String)item.get(StringDecoder.decode("")));

                    final MenuItem menuItem = mainMenu.findItem(i);

                    SimpleTarget<Drawable> imageTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            menuItem.setIcon(resource);
                        }
                    };
                    // Glide loads the icon asynchronously and the target sets it on the captured
                    // item when ready; the request is tied to the nav view's lifecycle.
                    Glide.with(nav).load(Uri.parse((String)item.get(StringDecoder.decode("")))).into(imageTarget);
                    i +=1;
                }

                nav.setOnNavigationItemSelectedListener(
                        new BottomNavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(MenuItem item) {
                                WebView web = findViewById(R.id.myWeb);
                                LinkedTreeMap<String, String> entry = menuItems.get(item.getItemId());
                                web.loadUrl(entry.get(StringDecoder.decode("")));
                                System.out.println(entry.get(StringDecoder.decode("")));

                                return true;
                            }
                        });
                // i equals the number of items added, so an empty list loads no page.
                if (i > 0) {
                    WebView web = findViewById(R.id.myWeb);
                    web.loadUrl((String) menuItems.get(0).get(StringDecoder.decode("")));
                }
            }

            @Override
            public void run() {
                ProgressBar progressBar = findViewById(R.id.progressBar);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);

                if (error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(StringDecoder.decode(""));
                    builder.setMessage(StringDecoder.decode(""));
                    builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startLoading();
                        }
                    });
                    builder.show();
                } else {
                    populateMenu();
                }

            }
        });
    }

    /**
     * True when the URL starts with any of four decoded prefixes; the WebViewClient callers
     * lowercase the URL first.
     */
    public boolean isWebUrl(String url){
        if(url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")) ){
            return true;
        }else if(url.startsWith(StringDecoder.decode(""))) {
            return true;
        }else if(url.startsWith(StringDecoder.decode(""))) {
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before initWebView registers the play bridge, which unboxes it.
        isPlaying = false;

        urls = UrlSourceList.getUrls();
        // Loading starts before the WebView is set up, which works because the result is posted
        // with runOnUiThread from a network thread and so runs only after onCreate returns.
        startLoading();

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
        initWebView();
        supportActionBar.setDisplayShowCustomEnabled(true);

        this.titleView = new TextView(this);
        this.titleView.setText(getResources().getString(R.string.app_name));
        this.titleView.setTextSize(22);
        this.titleView.setTextColor(getResources().getColor(R.color.titleColor));

        LinearLayout actionBarLayout = new LinearLayout(this);
        ActionBar.LayoutParams customViewParams = new ActionBar.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The custom view is set first so that it receives ActionBar LayoutParams, which are then
        // read back below.
        supportActionBar.setCustomView(actionBarLayout, customViewParams);

        ActionBar.LayoutParams lp = (ActionBar.LayoutParams) actionBarLayout.getLayoutParams();
        // Clears only the horizontal gravity bits and sets center, leaving any vertical gravity
        // bits in place, so the title centres across the bar.
        lp.gravity = (lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
        actionBarLayout.addView(this.titleView);
        supportActionBar.setCustomView(actionBarLayout, lp);

        // Turns on debug mode in the Lelink casting SDK's shared instance.
        LelinkSourceSDK.getInstance().setDebugMode(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.bottom_nav_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        //アイテムIDを識別して実装する
        switch(item.getItemId()) {
            case android.R.id.home:
                webView.goBack();
                break;

            case R.id.refresh:
                webView.reload();
                break;

            case R.id.about:
                webView.loadUrl(aboutUrl);
                break;

            case R.id.clear:
                webView.clearCache(true);
                break;

        }

        return true;
    }





    //Activityが戻ってきたとき
    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, not only request 0, so a new play request is accepted
        // afterwards.
        isPlaying = false;

        if(requestCode == 0){
            //戻ってきたとき
            //RESULT_OKでOK
            if(resultCode == RESULT_OK){
                //OKの場合の処理
                webView.evaluateJavascript(StringDecoder.decode(""), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        System.out.println(value);
                    }
                });
            } else {
                String json = StringDecoder.decode("");

                webView.evaluateJavascript(json, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        System.out.println(value);
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        //　ウェブページで戻れるかどうかの判別
        if (webView.canGoBack()) {
            //戻れる場合はウェブページで戻る
            webView.goBack();
        } else {
            //戻れない場合はアプリをバックグラウンドへ移動
            this.moveTaskToBack(false);
        }
    }

    /**
     * Forwards every download URL to openUri and ignores the other arguments.
     */
    public class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
            openUri(url);
        }
    }

}
