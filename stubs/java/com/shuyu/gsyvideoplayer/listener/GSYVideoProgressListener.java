// Stand-in for GSYVideoPlayer's progress listener (not served by any registry).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress is a percentage 0..100 of the duration; positions are in milliseconds. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
