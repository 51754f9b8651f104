// Stand-in for the player SDK's view: a renderer's UI, served by no registry. It plays the model's
// URL through android.media.MediaPlayer (sound only, nothing is rendered), tells its callback
// what happens, with the position in seconds once a second while playing, and shows a back
// control and a cast control.
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SuperPlayerView extends FrameLayout {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onToupingTapped();

        void onShowToolBar(Boolean value);

        void onStart();

        void onPause();

        void onStop();

        void onProgressUpdate(long current, long duration);

        void onComplete(Boolean value);
    }

    public Activity activity;
    private OnSuperPlayerViewCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private int pendingSeek;
    private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.END;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            callback.onProgressUpdate(player.getCurrentPosition() / 1000, player.getDuration() / 1000);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The stub builds only a back button and a cast button in code. The real view shows a full set
     * of playback controls.
     */
    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout controls = new LinearLayout(context);
        Button backButton = new Button(context);
        backButton.setText("返回");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onStopFullScreenPlay();
            }
        });
        Button castButton = new Button(context);
        castButton.setText("投屏");
        castButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onToupingTapped();
            }
        });
        controls.addView(backButton);
        controls.addView(castButton);
        addView(controls);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return state;
    }

    /**
     * Only the model's url is read here. The title is never shown.
     */
    public void playWithModel(SuperPlayerModel model) {
        release();
        resetPlayer();
        state = SuperPlayerDef.PlayerState.LOADING;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.seekTo(pendingSeek * 1000);
                if (state == SuperPlayerDef.PlayerState.LOADING) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                state = SuperPlayerDef.PlayerState.END;
                long duration = mp.getDuration() / 1000;
                callback.onProgressUpdate(duration, duration);
                callback.onComplete(true);
            }
        });
        // Both a prepare error and a failed setDataSource end in onStop, with no error code passed
        // on. Of the callback's methods, the fullscreen, float-window, small-return and toolbar
        // ones are never called by this stub.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                return true;
            }
        });
        try {
            player.setDataSource(model.url);
            player.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    /** Seconds; before the media is prepared, the seek waits for it. */
    public void seekTo(int position) {
        pendingSeek = position;
        if (prepared) {
            player.seekTo(position * 1000);
        }
    }

    public void onPause() {
        if (state == SuperPlayerDef.PlayerState.PLAYING || state == SuperPlayerDef.PlayerState.LOADING) {
            handler.removeCallbacks(progressTask);
            if (prepared) {
                player.pause();
            }
            state = SuperPlayerDef.PlayerState.PAUSE;
            callback.onPause();
        }
    }

    public void onResume() {
        if (state == SuperPlayerDef.PlayerState.PAUSE) {
            state = SuperPlayerDef.PlayerState.LOADING;
            if (prepared) {
                start();
            }
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
            callback.onStop();
        }
    }

    public void resetPlayer() {
        prepared = false;
        pendingSeek = 0;
        state = SuperPlayerDef.PlayerState.END;
    }

    private void start() {
        player.start();
        state = SuperPlayerDef.PlayerState.PLAYING;
        callback.onStart();
        handler.postDelayed(progressTask, 1000);
    }

    private void fail() {
        handler.removeCallbacks(progressTask);
        state = SuperPlayerDef.PlayerState.ERROR;
        callback.onStop();
    }
}
