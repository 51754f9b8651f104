/*
 * Callback for leaving a video layout, with completion, the played URL and progress.
 */
package app.core.support;

import com.jallanor.sp1.VideoLayout;

public interface VideoExitListener {
    void onExit(VideoLayout layout, boolean completed, String playUrl, long progress);
}
