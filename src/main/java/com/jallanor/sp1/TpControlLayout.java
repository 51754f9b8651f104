/*
 * Shows on-screen controls for casting a video to a remote device through the Lelink source SDK,
 * and mirrors the playback state that the SDK reports back. The constructor inflates the layout,
 * wires the buttons to pause/resume, volume, seek, device switching and exit, and registers the
 * player and connect listeners on the SDK singleton. startPlay builds a LelinkPlayerInfo from the
 * URL, the device and the start position. The player listener then updates playing, started and
 * completed, and posts label and seek bar updates through View.post so they run on the UI thread.
 * finish stops remote playback and hands the last position to exitCallback, which must be assigned
 * before any exit path runs.
 */
package com.jallanor.sp1;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.support.DeviceSelectListener;
import app.core.support.TpExitListener;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jallanor.sp2.R;
import com.tencent.liteav.demo.superplayer.ui.StatusBar;

public class TpControlLayout extends FrameLayout {
    public Activity activity;
    public TextView timeText;
    public TextView maxTimeText;
    public Button playButton;
    public LinearLayout lightContainer;
    public ProgressBar lightProgress;
    public ImageView lightImage;
    public Button centerSwitch;
    public Button bottomSwitch;
    public Button disconnectButton;
    public TextView statusText;
    public TextView nameText;
    public ProgressBar progressBar;
    public SeekBar seekBar;
    public StatusBar statusBar;
    /**
     * Boxed flag, set to false in the constructor before any click can unbox it in togglePlay.
     * After that, only the player listener changes it.
     */
    public Boolean playing;
    public LelinkServiceInfo serviceInfo;
    public LelinkPlayerInfo playerInfo;
    /**
     * Start position passed to startPlay. finish reports it instead of the seek bar progress when
     * remote playback never reached onStart.
     */
    public long position;
    /**
     * formatTime reads the values built from position and duration as seconds, so the labels
     * assume second units.
     */
    public long duration;
    public float volume;
    public String url;
    /**
     * Set by onStart. It decides whether finish reports the seek bar progress or the original
     * start position.
     */
    public boolean started;
    public boolean completed;
    public TpExitListener exitCallback;

    /**
     * Only logs connection changes. Playback state comes from playerListener.
     */
    public IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            System.out.println("onConnect");
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            System.out.println("Disconnect");
        }
    };
    public ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {

        @Override
        public void onStart() {
            // Setting the flags here, before posting, makes togglePlay and finish see the new
            // state at once, without waiting for the UI runnable.
            TpControlLayout.this.playing = true;
            TpControlLayout.this.started = true;
            statusText.post(new Runnable() {
                @Override
                public void run() {
                    statusText.setText("投屏中");
                    // Hides the loading indicator that startPlay made visible, and switches the
                    // play button to the pause image.
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                    Drawable img = getResources().getDrawable(R.drawable.puash);
                    playButton.setBackground(img);
                    seekBar.setMax((int)duration);
                }
            });
        }

        @Override
        public void onPause() {
            TpControlLayout.this.playing = false;
        }

        @Override
        public void onSeekComplete(int position) {
            updateProgress(position, duration);
        }

        @Override
        public void onStop() {
            TpControlLayout.this.playing = false;
        }

        @Override
        public void onLoading() {
            TpControlLayout.this.playing = false;
        }

        @Override
        public void onCompletion() {
            // Set before finish is posted, so the exit callback receives completed=true.
            TpControlLayout.this.completed = true;
            maxTimeText.post(new Runnable() {
                @Override
                public void run() {
                    finish(true);
                }
            });
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // The SDK passes duration first, while updateProgress takes position first, so the
            // arguments are swapped here.
            updateProgress(position, duration);
        }

        @Override
        public void onError(int what, int extra) {
            playing = false;
            System.out.println("onConnect");
        }

        @Override
        public void onInfo(int what, int extra) {
            System.out.println("ll");
        }

        @Override
        public void onInfo(int what, String data) {

        }


        @Override
        public void onVolumeChanged(float percent) {
            volume = percent;
        }
    };

    /**
     * Stores the duration truncated to int and posts the label and seek bar refresh. The runnable
     * captures the parameters, not the fields. For example, position 75 and duration 3725 show
     * "01:15" and "01:02:05".
     */
    public void updateProgress(long position, long duration) {
        this.duration = (int) duration;
        maxTimeText.post(new Runnable() {
            @Override
            public void run() {
                maxTimeText.setText(formatTime((int)duration));
                timeText.setText(formatTime((int)position));
                seekBar.setMax((int)duration);
                seekBar.setProgress((int)position);
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // statusBar is only found in the constructor, so this relies on construction having
        // completed, which it always has for an instance.
        statusBar.setActivity(activity);
    }

    public TpControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before any findViewById call below, or every
        // lookup returns null.
        LayoutInflater.from(context).inflate(R.layout.tpcontrollayout, this);
        timeText = findViewById(R.id.tpc_timeText);
        maxTimeText = findViewById(R.id.tpc_maxTime);
        playButton = findViewById(R.id.tpc_playButton);
        lightContainer = findViewById(R.id.tpc_lightContainer);
        lightProgress = findViewById(R.id.tpc_lightProgress);
        lightImage = findViewById(R.id.tpc_lightImageView);
        centerSwitch = findViewById(R.id.tpc_center_switch);
        bottomSwitch = findViewById(R.id.tpc_bottom_switch);
        disconnectButton = findViewById(R.id.tpc_disconnect);
        statusText = findViewById(R.id.tpc_d_status);
        nameText = findViewById(R.id.tpc_d_name);
        progressBar = findViewById(R.id.tpc_progressBar);
        playing = false;
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        centerSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevices();
            }
        });
        bottomSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevices();
            }
        });
        disconnectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends casting and asks the owner to close the player, while the back button below
                // passes false so the owner can resume locally.
                finish(true);
            }
        });

        seekBar = findViewById(R.id.tpc_seekBar);
        seekBar.setEnabled(true);
        ImageButton backButton = findViewById(R.id.tp_backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });

        Button addVoice = findViewById(R.id.tpc_addVoice);
        addVoice.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                LelinkSourceSDK.getInstance().addVolume();
            }
        });
        statusBar = findViewById(R.id.statusbar);

        Button subVoice = findViewById(R.id.tpc_subVoice);
        subVoice.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                LelinkSourceSDK.getInstance().subVolume();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    // Dragging only refreshes the labels. It passes the current max as the
                    // duration so the stored duration does not change. The remote seek waits for
                    // onStopTrackingTouch, so one drag sends a single seek.
                    updateProgress(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                System.out.println("on onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("on onStopTrackingTouch");
                LelinkSourceSDK.getInstance().seekTo(seekBar.getProgress());
            }
        });
        // The listeners live on the SDK singleton, so each new instance replaces the listeners of
        // any earlier one.
        LelinkSourceSDK.getInstance().setPlayListener(playerListener).setConnectListener(connectListener);
    }
    public void setPlayProgress(int value) {
        // Seeks the remote player directly. The labels follow only when the SDK reports
        // onSeekComplete or a position update.
        LelinkSourceSDK.getInstance().seekTo(value);
    }
    public void finish(boolean closePlayer) {
        LelinkSourceSDK.getInstance().stopPlay();
        // If onStart ran, the position is the seek bar progress, which is the latest reported or
        // dragged value. Otherwise it is the start position given to startPlay. exitCallback must
        // not be null here.
        exitCallback.onExit(TpControlLayout.this, started?seekBar.getProgress():position, completed, closePlayer);
    }
    /**
     * Splits whole seconds into hours, minutes and seconds, and drops the hour part when it is
     * zero. For example, 3725 gives hour 1, min 125/60=2 and sec 5, so "01:02:05". 75 gives
     * "01:15".
     */
    public String formatTime(int seconds) {
        int min = seconds % (60 * 60) / 60;
        int hour = seconds / (60 * 60);
        int sec = seconds % 60;
        if (hour == 0) {
            return String.format("%02d", min) + ":"
                    + String.format("%02d", sec);
        } else {
            return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":"
                    + String.format("%02d", sec);
        }
    }
    public void setVoice(float v) {

    }
    public void setVoice() {

    }
    public void setLight() {

    }
    public void resetLight() {

    }

    /**
     * The button image changes at once. The playing flag only changes when the SDK reports
     * onStart, onPause or a similar event.
     */
    public void togglePlay() {
        if(playing) {
            LelinkSourceSDK.getInstance().pause();
            Drawable img = getResources().getDrawable(R.drawable.play);
            playButton.setBackground(img);
        } else {
            LelinkSourceSDK.getInstance().resume();
            Drawable img = getResources().getDrawable(R.drawable.puash);
            playButton.setBackground(img);
        }
    }

    public void startPlay(String url, LelinkServiceInfo info, long position, long duration) {
        // Without a device nothing is stored or started, and the previous state stays.
        if(info == null) {
            return ;
        }
        this.url = url;
        this.serviceInfo = info;
        this.position = position;
        this.duration = duration;
        nameText.setText(info.getName());
        progressBar.setIndeterminate(false);
        // Shown until onStart hides it, so it acts as a loading indicator.
        progressBar.setVisibility(View.VISIBLE);
        playerInfo = new LelinkPlayerInfo();
        playerInfo.setUrl(url);
        // 102: video media type
        playerInfo.setType(102);
        playerInfo.setLelinkServiceInfo(serviceInfo);
        // The long position is truncated to int for the SDK.
        playerInfo.setStartPosition((int) this.position);

        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
    }
    public void showDevices() {
        DevicesSelectDialog devicesSelectDialog = new DevicesSelectDialog(activity, serviceInfo, new DeviceSelectListener() {
            @Override
            public void onDeviceSelected(DevicesSelectDialog dialog, LelinkServiceInfo info) {
                // Choosing the current device again does nothing. Any other device restarts
                // casting with the stored URL and start position, which startPlay sets, not with
                // the current seek bar progress.
                if(!serviceInfo.equals(info)) {
                    startPlay(url, info, position, duration);
                }
            }
        });
        devicesSelectDialog.show();
    }
}
