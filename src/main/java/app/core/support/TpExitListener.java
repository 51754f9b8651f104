/*
 * Callback for leaving the cast control layout, with its position and two flags.
 */
package app.core.support;

import com.jallanor.sp1.TpControlLayout;

public interface TpExitListener {
    void onExit(TpControlLayout layout, long position, boolean complete, boolean closePlayer);
}
