/*
 * Robolectric tests for SplashActivity's ad screen. With no stored ad it opens MainActivity at
 * once. With ad images stored in the data preferences it shows them and waits: five seconds with a
 * visible countdown when an ad URL is stored, three seconds without one. Tapping an ad that has a
 * URL opens the URL and holds MainActivity until the splash resumes. Back cancels the pending
 * start.
 */
package com.jallanor.sp1;

import static com.jallanor.sp1.FullScreenPlayActivityTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallanor.sp2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * commit writes synchronously, so onCreate sees the ad. Putting a null string removes the
     * adUrl key.
     */
    private ActivityController<SplashActivity> start(String adUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("adImage", "[\"file:///ad1.png\",\"file:///ad2.png\"]")
                .putString("adUrl", adUrl).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Passes only if MainActivity was started and the splash is finishing.
     */
    private static void assertOpenedMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutStoredAdOpensMainAtOnce() {
        // start is not called here, so the preferences hold no ad.
        assertOpenedMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void adWithUrlCountsDownFiveSecondsThenOpensMain() {
        SplashActivity splash = start("http://localhost/ad").get();
        TextView countdown = splash.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("5s后关闭广告", countdown.getText().toString());
        advance(1);
        assertEquals("4s后关闭广告", countdown.getText().toString());
        advance(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(1);
        assertOpenedMain(splash);
    }

    @Test
    public void adWithoutUrlHidesCountdownIgnoresTapsAndOpensMainAfterThreeSeconds() {
        SplashActivity splash = start(null).get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.textView).getVisibility());
        splash.findViewById(R.id.adImageView).performClick();
        advance(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(1);
        assertOpenedMain(splash);
    }

    @Test
    public void tapOnAdStopsCountdownOpensAdUrlAndMainOnReturn() {
        ActivityController<SplashActivity> controller = start("http://localhost/ad");
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.adImageView).performClick();
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://localhost/ad", ad.getDataString());
        advance(10);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        controller.pause().resume();
        assertOpenedMain(splash);
    }

    @Test
    public void backDuringCountdownOpensNothingLater() {
        ActivityController<SplashActivity> controller = start("http://localhost/ad");
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        advance(6);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
