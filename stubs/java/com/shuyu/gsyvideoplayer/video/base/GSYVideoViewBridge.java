// Stand-in for GSYVideoPlayer's manager bridge (not served by any registry).
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void seekTo(long time);
}
