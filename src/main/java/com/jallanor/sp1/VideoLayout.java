/*
 * Hosts the local SuperPlayerView and hands playback over to a TpControlLayout overlay when the
 * user casts to a remote device. Player callbacks keep position and duration current, save
 * progress to PlayProgressStore in steps of at least 30, toggle keep-screen-on, and end playback
 * through finishPlayback, which reports to exitCallback. Casting reuses the first device the
 * Lelink SDK reports as connected, or else opens the device dialog. switchToControl pauses and
 * hides the local player and overlays the control layout. When that layout exits, this view either
 * finishes or resumes locally from the position it returned. setActivity must be called before any
 * callback that touches the window runs.
 */
package com.jallanor.sp1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.core.support.DeviceSelectListener;
import app.core.support.PlayProgressStore;
import app.core.support.TextHelper;
import app.core.support.TpExitListener;
import app.core.support.VideoExitListener;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jallanor.sp2.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import java.util.List;

public class VideoLayout extends FrameLayout {
    public SuperPlayerView playerView;
    public Activity activity;
    public VideoExitListener exitCallback;
    public String url;
    public LelinkServiceInfo device;
    public long position;
    public long duration;
    /**
     * Last position written to PlayProgressStore. It is used only to throttle saves.
     */
    public long reportedPosition;
    /**
     * Stays null until the first cast.
     */
    public TpControlLayout controlLayout;

    @SuppressLint("ClickableViewAccessibility")
    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.viewlayout, this);
        position = 0;
        duration = 0;
        // Must run after inflate, because it looks up the player view inside the inflated layout.
        initPlayer();
    }

    public final void initPlayer() {
        playerView = findViewById(R.id.main_super_player_view);
        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }

            @Override
            public void onStopFullScreenPlay() {
                // Leaving full screen counts as completed only when the last reported position
                // equals a nonzero duration, so 0/0 before any update gives false.
                finishPlayback(position == duration&&duration!=0, null);
            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {

            }

            @Override
            public void onStartFloatWindowPlay() {

            }

            @Override
            public void onToupingTapped() {
                // Reuses an existing connection without asking. A null or empty list falls back to
                // the device dialog.
                List<LelinkServiceInfo> connectInfos = LelinkSourceSDK.getInstance().getConnectInfos();
                if(connectInfos!=null&&connectInfos.size()>0)
                    connectDevice(VideoLayout.this, connectInfos.get(0));
                else
                    showDeviceDialog(VideoLayout.this);
            }

            @Override
            public void onShowToolBar(Boolean value) {

            }

            @Override
            public void onStart() {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onPause() {
                // With mask FLAG_KEEP_SCREEN_ON and value 0, setFlags clears only that flag and
                // leaves the other window flags untouched.
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onStop() {
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // only save the position once it moved by at least 30
                if(Math.abs(current - reportedPosition)>=30)
                    PlayProgressStore.instance.save((reportedPosition = current));
                VideoLayout.this.position = current;
                VideoLayout.this.duration = duration;
                // current>0 keeps the initial 0/0 update from ending playback.
                if(current == duration&&current>0) {
                    finishPlayback(true, null);
                }
            }

            @Override
            public void onComplete(Boolean value) {
                finishPlayback(value, null);
            }
        });
        // These settings go to a global singleton, so they apply beyond this view.
        SuperPlayerGlobalConfig globalConfig = SuperPlayerGlobalConfig.getInstance();
        globalConfig.enableFloatWindow = false;
        globalConfig.maxCacheItem = 5;
        globalConfig.enableHWAcceleration = true;
        globalConfig.renderMode = 1;
    }
    public void finishPlayback(boolean completed, String playUrl) {
        // Each call site in this class passes null for playUrl.
        exitCallback.onExit(this, completed, playUrl, position);
    }

    public final void setImmersive(boolean value) {
        // The translucent status flag is added in both modes. setSystemUiVisibility replaces the
        // whole visibility set, so only one of the two fullscreen flags is active at a time.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int mode;
        if (value) {
            mode = View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            mode = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(mode);
    }


    public void release() {
       playerView.release();
       playerView.resetPlayer();
    }

    public void pause() {
        playerView.onPause();
    }
    public void resume() {
        // Resumes only a paused player that is visible, so a player hidden during casting stays
        // paused.
        if((playerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE)&&(playerView.getVisibility()==View.VISIBLE)) {
            playerView.onResume();
        }
        if(controlLayout != null) {
            controlLayout.resetLight();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        playerView.setActivity(activity);
    }

    public void setVideoUrl(String url, int time) {
        this.url = url;
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = TextHelper.format("");
        model.url = this.url;
        playerView.playWithModel(model);
        // The seek is issued right after playWithModel, in the same call.
        playerView.seekTo(time);
   }

   public static void connectDevice(VideoLayout videoLayout, LelinkServiceInfo info) {
        videoLayout.switchToControl(info);
   }
   public static void showDeviceDialog(VideoLayout videoLayout) {
        videoLayout.showDevices();
   }
   public final void showDevices() {
       setImmersive(true);
       // Passes the device field to the dialog. Selecting any device starts casting at once,
       // through the same path as a reused connection.
       DevicesSelectDialog devicesSelectDialog = new DevicesSelectDialog(activity, device, new DeviceSelectListener() {
           @Override
           public void onDeviceSelected(DevicesSelectDialog dialog, LelinkServiceInfo info) {
               connectDevice(VideoLayout.this, info);
           }
       });
       devicesSelectDialog.show();
   }
   public final void switchToControl(LelinkServiceInfo info) {
       playerView.onPause();
       // The player is made INVISIBLE rather than GONE, so it keeps its place under the overlay.
       playerView.setVisibility(View.INVISIBLE);
       controlLayout = new TpControlLayout(this.getContext(), null);
       controlLayout.serviceInfo = info;
       controlLayout.setActivity(activity);

       // Assigned before startPlay, because any exit path of the control layout calls this
       // listener and requires it to be set.
       controlLayout.exitCallback = new TpExitListener() {
           @Override
           public void onExit(TpControlLayout tpControlLayout, long position, boolean complete, boolean closePlayer) {
               VideoLayout.this.position = position;
               // The overlay is removed first. Then playback either ends or resumes locally from
               // the position the control layout reported.
               VideoLayout.this.removeView(tpControlLayout);
               if(closePlayer)
                   finishPlayback(complete, null);
               else {
                   playerView.seekTo((int) VideoLayout.this.position);
                   playerView.onResume();
                   playerView.setVisibility(View.VISIBLE);
               }
           }
       };
       // The overlay takes this layout's current width and height at the time of the switch.
       ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.getWidth(), this.getHeight());
       addView(controlLayout, params);
       // Starts the remote player at the local position and duration that onProgressUpdate last
       // recorded.
       controlLayout.startPlay(url, info, position, duration);
   }
}
