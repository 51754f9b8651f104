/*
 * Plays the URL given in the launching intent full screen and returns the playback position to the
 * caller. onCreate sets the layout, makes the window fullscreen and binds the Lelink SDK.
 * setupLayout then builds a VideoLayout inside the container, with margins taken from the screen's
 * safe insets. The activity forwards pause, resume and destroy to that layout once it exists. The
 * layout's exit callback sets the result and finishes the activity.
 */
package com.jallanor.sp1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.core.support.VideoExitListener;
import app.core.util.LelinkConfig;
import app.core.util.ScreenUtils;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.jallanor.sp2.R;

public class FullScreenPlayActivity extends Activity
{

    public VideoLayout videoLayout;

    public FrameLayout playContainer;

    /**
     * On API 28 and above, initPlayer is posted to the decor view and runs after onCreate returns.
     * Lifecycle callbacks such as onResume can therefore run while videoLayout is still null.
     */
    public void setupLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    initPlayer();
                }
            });
        }
        else {
            initPlayer();
        }
    }

    public final void setFullScreen(boolean show) {
        WindowManager.LayoutParams param = this.getWindow().getAttributes();
        param.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(param);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void initPlayer()
    {
        playContainer = findViewById(R.id.fullplaycontainer);
        Rect insets = ScreenUtils.getSafeInsets(this);
        // The larger inset of each pair is applied to both sides so the video stays centred. For
        // example, left 80 and right 0 give margins of 80 on both sides.
        int horizontalInset = Math.max(insets.left, insets.right);
        int verticalInset = Math.max(insets.top, insets.bottom);

        final Rect margins = new Rect(horizontalInset, verticalInset, horizontalInset, verticalInset);

        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        playParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        // The layout is built from the base context, and the activity is passed in separately
        // through setActivity.
        videoLayout = new VideoLayout(FullScreenPlayActivity.this.getBaseContext(), null);
        videoLayout.setActivity(this);
        playContainer.addView(videoLayout, playParams);

        // The start position defaults to 0 when "playProgress" is absent.
        videoLayout.setVideoUrl(this.getIntent().getStringExtra("playUrl"), this
                .getIntent().getIntExtra("playProgress", 0));

        videoLayout.exitCallback = new VideoExitListener() {

            @Override
            public void onExit(VideoLayout layout, boolean completed, String playUrl,
                    long progress) {

                // The result reuses the launching intent with "progress" added as a long.
                // RESULT_OK is returned only when completed is true.
                Intent backIntent = FullScreenPlayActivity.this.getIntent();
                backIntent.putExtra("progress", progress);
                FullScreenPlayActivity.this.setResult(completed ? RESULT_OK : RESULT_CANCELED,
                        backIntent);
                FullScreenPlayActivity.this.finish();

            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_play);
        setupLayout();
        this.setFullScreen(true);
        findViewById(R.id.fullplaycontainer).setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                });

        // The bind listener is set before bindSdk, so the bind callback reaches it. The app id and
        // secret come from LelinkConfig.
        LelinkSourceSDK.getInstance().setBindSdkListener(this.bindSdkListener)
                .setSdkInitInfo(this, LelinkConfig.getAppId(), LelinkConfig.getAppSecret()).bindSdk();

    }

    public IBindSdkListener bindSdkListener = new IBindSdkListener() {

        @Override
        public void onBindCallback(final boolean result) {

            Log.i("onBindCallback", "--------->" + result);
            // This option is set whether the bind result is true or false.
            LelinkSourceSDK.getInstance().setOption(1048649, Boolean.TRUE);
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers the case where initPlayer has not run yet, as when it is still
        // posted on API 28 and above.
        if (videoLayout != null) {
            videoLayout.release();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (videoLayout != null) {
            videoLayout.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (videoLayout != null) {
            videoLayout.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

}
