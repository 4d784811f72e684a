// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry): it knows the player that last started.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYBaseVideoPlayer current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** A player starts: only one plays at a time, so the one before is released. */
    public void playing(GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer before = current;
        current = player;
        if (before != null && before != player) before.release();
    }

    public void released(GSYBaseVideoPlayer player) {
        if (current == player) current = null;
    }

    @Override
    public void seekTo(long time) {
        if (current != null) current.seekTo(time);
    }

    public static void onPause() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) INSTANCE.current.release();
    }
}
