package com.lantetec.coteya.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * A player for a video list row. The row draws its own cover, seek bar, times and pause icon, so
 * the standard controls are hidden and touch gestures are off.
 */
class EmptyControlVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StandardGSYVideoPlayer(context, attrs) {

    init {
        titleTextView.visibility = GONE
        backButton.visibility = GONE
        startButton.visibility = GONE
        fullscreenButton.visibility = GONE
        setIsTouchWiget(false)
    }
}
