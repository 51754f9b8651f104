/*
 * Robolectric tests for FullScreenPlayActivity, plus the helpers that CastingTest and
 * SplashActivityTest reuse. play launches the activity with a URL and a start second, and advance
 * steps simulated time. The clip at VIDEO is registered as 100 s, so every position, end time and
 * reported progress is plain arithmetic on the start second.
 */
package com.jallanor.sp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.web.PlayerCallbackHolder;
import app.core.web.PositionListener;

import com.jallanor.sp2.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayActivityTest {
    /**
     * Only this URL gets media info; any other URL has none registered.
     */
    static final String VIDEO = "http://localhost/video.mp4";

    @Before
    public void registerVideo() {
        // 100000 ms duration and zero preparation delay, registered again before each test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /**
     * playUrl and playProgress, in seconds, are the extras the activity plays from. setup runs
     * create, start and resume, and the idle runs posted work so playback has begun on return.
     */
    static ActivityController<FullScreenPlayActivity> play(String url, int progress) {
        Intent intent = new Intent().putExtra("playUrl", url).putExtra("playProgress", progress);
        ActivityController<FullScreenPlayActivity> controller =
                Robolectric.buildActivity(FullScreenPlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * This uses simulated time only: each idleFor runs every task due within that second, with no
     * real waiting.
     */
    static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * True while the window carries FLAG_KEEP_SCREEN_ON.
     */
    static boolean screenKeptOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void playsUrlFullScreenFromGivenSecond() {
        FullScreenPlayActivity activity = play(VIDEO, 10).get();
        assertSame(activity.findViewById(R.id.fullplaycontainer), activity.videoLayout.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, activity.videoLayout.playerView.getPlayerState());
        assertTrue(screenKeptOn(activity));
        advance(1);
        assertEquals(11, activity.videoLayout.position);
        assertEquals(100, activity.videoLayout.duration);
    }

    @Test
    public void positionReachesPageEachTimeItMovedThirtySeconds() {
        final List<Long> saved = new ArrayList<Long>();
        PlayerCallbackHolder.positionListener = new PositionListener() {
            @Override
            public void onPosition(long position) {
                saved.add(position);
            }
        };
        play(VIDEO, 10);
        advance(19);
        assertTrue(saved.isEmpty());
        advance(1);
        assertEquals(List.of(30L), saved);
        advance(30);
        assertEquals(List.of(30L, 60L), saved);
    }

    @Test
    public void endOfVideoFinishesWithOkAndProgress() {
        FullScreenPlayActivity activity = play(VIDEO, 90).get();
        advance(10);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(100L, shadowOf(activity).getResultIntent().getLongExtra("progress", -1));
    }

    @Test
    public void backControlFinishesCanceledWithProgress() {
        FullScreenPlayActivity activity = play(VIDEO, 10).get();
        advance(5);
        ViewGroup controls = (ViewGroup) activity.videoLayout.playerView.getChildAt(0);
        controls.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(15L, shadowOf(activity).getResultIntent().getLongExtra("progress", -1));
    }

    @Test
    public void pausingActivityPausesPlayerAndResumingResumesIt() {
        ActivityController<FullScreenPlayActivity> controller = play(VIDEO, 0);
        FullScreenPlayActivity activity = controller.get();
        controller.pause();
        assertEquals(SuperPlayerDef.PlayerState.PAUSE, activity.videoLayout.playerView.getPlayerState());
        assertFalse(screenKeptOn(activity));
        advance(5);
        assertEquals(0, activity.videoLayout.position);
        controller.resume();
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, activity.videoLayout.playerView.getPlayerState());
        assertTrue(screenKeptOn(activity));
    }

    @Test
    public void unknownUrlEndsInErrorStateWithoutCrash() {
        FullScreenPlayActivity activity = play("http://localhost/missing.mp4", 0).get();
        advance(2);
        assertEquals(SuperPlayerDef.PlayerState.ERROR, activity.videoLayout.playerView.getPlayerState());
        assertFalse(activity.isFinishing());
    }
}
