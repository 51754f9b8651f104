/*
 * Robolectric tests for casting from the full-screen player. The cast control opens a device
 * dialog listing the SDK's receivers, and picking a row connects to that receiver. The pick also
 * hides the player and puts the cast control layout in its place, and that layout's buttons drive
 * remote playback. Each test starts the 100 s clip through FullScreenPlayActivityTest.play and
 * moves simulated time with advance. It taps through the helpers below, then checks texts,
 * visibility, the SDK's connections and the activity's result.
 */
package com.jallanor.sp1;

import static com.jallanor.sp1.FullScreenPlayActivityTest.VIDEO;
import static com.jallanor.sp1.FullScreenPlayActivityTest.play;
import static com.jallanor.sp1.FullScreenPlayActivityTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hpplay.sdk.source.api.LelinkSourceSDK;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jallanor.sp2.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    /**
     * The SDK reports these two receivers in this order, so they fill rows 0 and 1 of the device
     * list.
     */
    LelinkServiceInfo tvA = new LelinkServiceInfo("TV A");
    LelinkServiceInfo tvB = new LelinkServiceInfo("TV B");
    FullScreenPlayActivity activity;

    @Before
    public void receiversAndVideo() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        LelinkSourceSDK.getInstance().setReceivers(tvA, tvB);
        // The clip is registered as 100000 ms with no preparation delay, so it plays as 100 s;
        // every time checked below follows from that.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /**
     * The cast control is the second child of the player's first child, so the path depends on
     * that view order.
     */
    void tapCast() {
        ((ViewGroup) activity.videoLayout.playerView.getChildAt(0)).getChildAt(1).performClick();
        // Idling runs the work the click posted, so the device dialog is showing on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row in the most recently shown device dialog, then idles so the resulting connect
     * and layout swap have run.
     */
    static void pick(int row) {
        DevicesSelectDialog dialog = (DevicesSelectDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.deviceList).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays from the given second and waits 2 s, so the cast starts at second + 2. Then it casts
     * to the given row and returns the cast control layout the pick installed.
     */
    TpControlLayout castFrom(int second, int row) {
        activity = play(VIDEO, second).get();
        advance(2);
        tapCast();
        pick(row);
        return activity.videoLayout.controlLayout;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void castControlOpensSquareDeviceDialogListingFoundDevices() {
        activity = play(VIDEO, 0).get();
        tapCast();
        DevicesSelectDialog dialog = (DevicesSelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, dialog.deviceList.getAdapter().getCount());
        assertEquals("TV B", dialog.deviceList.getAdapter().getItem(1));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels) - 100, dialog.containerLayout.getLayoutParams().width);
        assertEquals(dialog.containerLayout.getLayoutParams().width, dialog.containerLayout.getLayoutParams().height);
        // Picking row 1 closes the dialog and connects TV B alone.
        pick(1);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(tvB), LelinkSourceSDK.getInstance().getConnectInfos());
    }

    @Test
    public void tapWhileShorterBrowseResultWaitsPicksTheRowShown() {
        activity = play(VIDEO, 0).get();
        tapCast();
        DevicesSelectDialog dialog = (DevicesSelectDialog) ShadowDialog.getLatestDialog();
        dialog.browseListener.onBrowse(1, List.of(tvA));
        shadowOf(dialog.deviceList).performItemClick(1);
        assertEquals(List.of(tvB), LelinkSourceSDK.getInstance().getConnectInfos());
    }

    @Test
    public void castScreenShowsDeviceThenPlaysFromPlayerPosition() {
        TpControlLayout control = castFrom(10, 0);
        // While casting, the local player is INVISIBLE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.videoLayout.playerView.getVisibility());
        assertEquals("TV A", text(control, R.id.tpc_d_name));
        advance(3);
        assertEquals("投屏中", text(control, R.id.tpc_d_status));
        assertEquals(View.GONE, control.progressBar.getVisibility());
        assertEquals("00:15", text(control, R.id.tpc_timeText));
        assertEquals("01:40", text(control, R.id.tpc_maxTime));
        assertEquals(15, control.seekBar.getProgress());
    }

    @Test
    public void remoteControlsPauseSeekVolumeAndSwitchDevice() {
        // The cast starts at 2 s, and 2 s later the device is at 4 s.
        TpControlLayout control = castFrom(0, 0);
        advance(2);
        // Pausing swaps in the play icon and freezes the time, so it still shows 00:04 after three
        // more seconds.
        control.playButton.performClick();
        assertEquals(R.drawable.play, shadowOf(control.playButton.getBackground()).getCreatedFromResId());
        advance(3);
        assertEquals("00:04", text(control, R.id.tpc_timeText));
        control.playButton.performClick();
        assertEquals(R.drawable.puash, shadowOf(control.playButton.getBackground()).getCreatedFromResId());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(control.seekBar).getOnSeekBarChangeListener();
        // setProgress alone does not seek. The seek goes out from onStopTrackingTouch, called here
        // by hand as a finger release would call it; 50 s plus 2 s of playing gives 00:52.
        control.seekBar.setProgress(50);
        drag.onStopTrackingTouch(control.seekBar);
        advance(2);
        assertEquals("00:52", text(control, R.id.tpc_timeText));
        control.findViewById(R.id.tpc_addVoice).performClick();
        // The level is read after the up step, so the down step must lower it below that, whatever
        // the starting level.
        float volume = control.volume;
        control.findViewById(R.id.tpc_subVoice).performClick();
        assertTrue(control.volume < volume);
        control.centerSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch dialog opens with the connected device's row already checked.
        assertEquals(0, ((DevicesSelectDialog) ShadowDialog.getLatestDialog()).deviceList.getCheckedItemPosition());
        pick(1);
        assertEquals("TV B", text(control, R.id.tpc_d_name));
        assertEquals(List.of(tvB), LelinkSourceSDK.getInstance().getConnectInfos());
    }

    @Test
    public void disconnectEndsPlaybackCanceledAtDevicePosition() {
        TpControlLayout control = castFrom(10, 0);
        advance(5);
        control.disconnectButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(17L, shadowOf(activity).getResultIntent().getLongExtra("progress", -1));
    }

    @Test
    public void deviceEndFinishesPlaybackOk() {
        castFrom(93, 0);
        advance(6);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backResumesHereAtDevicePositionAndCastGoesStraightToConnectedDevice() {
        TpControlLayout control = castFrom(10, 0);
        advance(5);
        control.findViewById(R.id.tp_backButton).performClick();
        // Back removes the cast layout and resumes the local player at the device's 17 s, so one
        // more second reads 18.
        assertNull(control.getParent());
        assertEquals(View.VISIBLE, activity.videoLayout.playerView.getVisibility());
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, activity.videoLayout.playerView.getPlayerState());
        advance(1);
        assertEquals(18, activity.videoLayout.position);
        Object dialog = ShadowDialog.getLatestDialog();
        // Casting again while connected opens no new dialog and goes straight back to TV A.
        tapCast();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("TV A", text(activity.videoLayout.controlLayout, R.id.tpc_d_name));
    }
}
