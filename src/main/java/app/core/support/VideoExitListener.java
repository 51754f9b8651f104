package app.core.support;

import com.jallanor.sp1.VideoLayout;

public interface VideoExitListener {
    void onExit(VideoLayout layout, boolean doFullScreen, String playUrl, long progress);
}
