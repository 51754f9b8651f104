/*
 * Shows a splash ad picked at random from a JSON array of image URLs in the "data" preferences,
 * counts down and then opens MainActivity. A click-through URL sets the countdown to 5 seconds and
 * shows the label; without one it is 3 seconds and the label is hidden. Tapping the image with a
 * URL set stops the countdown and opens the URL, and onResume moves on to MainActivity on return.
 * With no usable image the splash goes straight to MainActivity. One Handler runnable does the
 * ticking, rescheduling itself every second.
 */
package com.jallanor.sp1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.jallanor.sp2.R;

import java.util.Random;

import org.json.JSONArray;

public class SplashActivity extends Activity {
    /**
     * Static, so the value carries over between instances; onCreate resets it only when an image
     * is shown.
     */
    public static int countdown = 5;
    public final Handler handler = new Handler();
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before checking, so a start of 5 shows 4, 3, 2, 1 one second apart and
            // opens MainActivity on the fifth tick.
            countdown--;
            if (countdown <= 0) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            } else {
                TextView textView = SplashActivity.this.findViewById(R.id.textView);
                textView.setText(countdown + "s后关闭广告");
                scheduleCountdown(1000);
            }
        }
    };
    public boolean adClicked;

    public final void scheduleCountdown(int delayMillis) {
        // Removing first keeps at most one tick pending, even if this is called while a tick is
        // queued.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, delayMillis);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A launch intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes the splash at once without
        // showing it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_splash);

        final TextView textView = findViewById(R.id.textView);
        textView.setText(String.valueOf(countdown));

        ImageView imageView = findViewById(R.id.adImageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = SplashActivity.this.getSharedPreferences("data", MODE_PRIVATE);
                String adUrl = prefs.getString("adUrl", null);
                // Clicks do nothing without a non-empty URL. Otherwise the countdown stops, so
                // MainActivity does not open behind the opened page, and adClicked tells onResume
                // to continue.
                if (adUrl != null && adUrl.length() > 0) {
                    handler.removeCallbacks(countdownTask);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adUrl));

                    startActivity(intent);
                    adClicked = true;
                }
            }
        });

        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
        String adImages = prefs.getString("adImage", null);
        String adImage = null;
        if (adImages != null) {
            try {
                JSONArray adImageList = new JSONArray(adImages);
                // Picks an index from 0 to length minus 1; an empty array makes nextInt throw, the
                // catch leaves adImage null, and the splash is skipped.
                adImage = adImageList.getString(new Random().nextInt(adImageList.length()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (adImage != null) {
            String adUrl = prefs.getString("adUrl", null);
            countdown = adUrl != null && adUrl.length() > 0 ? 5 : 3;
            textView.setVisibility(adUrl != null && adUrl.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            textView.setText(countdown + "s后关闭广告");

            Glide.with(this).load(Uri.parse(adImage)).into(imageView);
            scheduleCountdown(1000);
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on return from the opened ad page and resets the flag before finishing.
        if (this.adClicked) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            adClicked = false;
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so it cannot open MainActivity after the splash has been
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
