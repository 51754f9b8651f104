/*
 * Builds the launcher intent through the package manager and takes each activity through
 * Robolectric's setup. It then replays the next intent that activity started, until none is left.
 * After that it spends up to about five seconds alternating real sleeps with simulated looper
 * time, stopping early once any alert dialog exists. Finally it prints the last activity's title
 * and the dialog's text and button state. Nothing is asserted; all output goes to standard out.
 */
package com.jallanor.sp1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does (the manifest's launcher activity), follows the activities it
 * opens, lets it run for a few seconds and prints what the screen shows. Not part of the test run:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must declare a MAIN/LAUNCHER activity for this package, or launcher is
        // null.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        // Each activity is created, started and resumed. Whatever it started next is then built
        // the same way, so a splash that opens the main screen leaves activity set to the main
        // screen.
        while (intent != null) {
            System.out.println("started: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // getNextStartedActivity removes the intent it returns; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // There are at most 50 rounds of 100 ms real sleep plus 100 ms of looper time. The sleep
        // gives background loading real time to finish, and the idle runs what it posted.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // MainActivity shows the page title in its own titleView, not in the activity title.
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", title: \""
                + (activity instanceof MainActivity ? ((MainActivity) activity).titleView.getText() : activity.getTitle()) + "\"");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was already dismissed is not printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: title \"" + shadowOf(dialog).getTitle() + "\", message \""
                    + shadowOf(dialog).getMessage() + "\", button \""
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" (shown: "
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown() + ")");
        }
    }
}
