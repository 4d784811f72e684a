package com.lantetec.coteya.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * A player with a cover picture. playe() is the start button's action: it starts, pauses or
 * resumes, depending on the state.
 */
class CoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StandardGSYVideoPlayer(context, attrs) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    /**
     * Shows url (a picture, or a frame of a video) as the cover; res is a placeholder, -1 for none.
     */
    fun loadCoverImage(url: String, res: Int) {
        val options = if (res != -1) RequestOptions().placeholder(res).error(res) else RequestOptions()
        Glide.with(context).load(url).apply(options).into(cover)
        setThumbImageView(cover)
    }

    fun playe() {
        when (currentState) {
            CURRENT_STATE_PLAYING -> onVideoPause()
            CURRENT_STATE_PAUSE -> onVideoResume()
            else -> startPlayLogic()
        }
    }
}
