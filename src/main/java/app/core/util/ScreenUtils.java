/*
 * Measures how far the display cutout cuts into each edge of an activity's window, so a layout can
 * pad its content clear of it.
 */
package app.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ScreenUtils {
    /** The window's safe insets from the display cutout (API 28 and later), else empty. */
    public static Rect getSafeInsets(Activity activity) {
        Rect insets = new Rect();
        // DisplayCutout only exists from API 28, so older devices always get the all-zero Rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached, so a call made before
            // the window is shown also gives zeros.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
            if (cutout != null) {
                // Rect.set takes left, top, right, bottom, the same order as the getters.
                insets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return insets;
    }
}
