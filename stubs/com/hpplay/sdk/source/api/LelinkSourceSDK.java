// Stand-in for the cast SDK's entry point: the SDK is served by no registry, and a TV is a device.
// It signs in to nothing (bindSdk answers false). It finds the receivers made known to it with
// setReceivers, and plays the cast URL as a receiver would, through android.media.MediaPlayer,
// telling the player listener what happens.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK instance = new LelinkSourceSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> receivers = new ArrayList<LelinkServiceInfo>();
    private final List<LelinkServiceInfo> connected = new ArrayList<LelinkServiceInfo>();
    private IBindSdkListener bindSdkListener;
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playerListener;
    private IConnectListener connectListener;
    private MediaPlayer player;
    private float volume = 0.5f;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            playerListener.onPositionUpdate(player.getDuration() / 1000, player.getCurrentPosition() / 1000);
            handler.postDelayed(this, 1000);
        }
    };

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    /** Stand-in call: the receivers on the network now. Connections to others are dropped. */
    public void setReceivers(LelinkServiceInfo... infos) {
        receivers.clear();
        receivers.addAll(Arrays.asList(infos));
        connected.retainAll(receivers);
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        return this;
    }

    public void bindSdk() {
        bindSdkListener.onBindCallback(false);
    }

    public void setOption(int option, Object... values) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        // Reports the receivers given to setReceivers at once, once, with result 1, on the calling
        // thread. The real SDK searches the network for receivers and reports what it finds later
        // through the listener.
        browseListener.onBrowse(1, new ArrayList<LelinkServiceInfo>(receivers));
    }

    public void stopBrowse() {
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<LelinkServiceInfo>(connected);
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    /** Connects to the info's receiver, which takes over the cast, and plays from the start position. */
    public void startPlayMedia(final LelinkPlayerInfo info) {
        release();
        connected.clear();
        connected.add(info.serviceInfo);
        // The connect callback fires at once, on the calling thread, with no network step. The
        // info's receiver always connects, whether or not it was passed to setReceivers.
        connectListener.onConnect(info.serviceInfo, 0);
        player = new MediaPlayer();
        player.setVolume(volume, volume);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.seekTo(info.startPosition * 1000);
                resume();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(positionTask);
                playerListener.onCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(positionTask);
                playerListener.onError(what, extra);
                return true;
            }
        });
        try {
            player.setDataSource(info.url);
            playerListener.onLoading();
            player.prepareAsync();
        } catch (Exception e) {
            playerListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        handler.removeCallbacks(positionTask);
        player.pause();
        playerListener.onPause();
    }

    public void resume() {
        player.start();
        playerListener.onStart();
        handler.removeCallbacks(positionTask);
        handler.post(positionTask);
    }

    public void seekTo(final int position) {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                playerListener.onSeekComplete(position);
            }
        });
        player.seekTo(position * 1000);
    }

    public void stopPlay() {
        if (player != null) {
            release();
            playerListener.onStop();
        }
    }

    public void addVolume() {
        setVolume(Math.min(1f, volume + 0.1f));
    }

    public void subVolume() {
        setVolume(Math.max(0f, volume - 0.1f));
    }

    private void setVolume(float value) {
        volume = value;
        if (player != null) {
            player.setVolume(volume, volume);
        }
        playerListener.onVolumeChanged(volume);
    }

    private void release() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
