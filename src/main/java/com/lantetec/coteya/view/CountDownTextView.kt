package com.lantetec.coteya.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/**
 * A button text that, after start(), shows the seconds left (e.g. "120s") and takes no clicks
 * until the time is up; then its own text and state come back. Leaving the window ends the count.
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private val ticker = Handler(Looper.getMainLooper())
    private var millis = 60_000L
    private var left = 0L
    private var counting = false
    private var normalText: CharSequence = ""

    private val tick = object : Runnable {
        override fun run() {
            if (left <= 0) {
                stop()
                return
            }
            text = "${(left + 999) / 1000}s"
            left -= 1000
            ticker.postDelayed(this, 1000)
        }
    }

    fun setCountDownMillis(ms: Long) {
        millis = ms
    }

    fun start() {
        if (!counting) normalText = text
        ticker.removeCallbacks(tick)
        counting = true
        isEnabled = false
        left = millis
        tick.run()
    }

    private fun stop() {
        ticker.removeCallbacks(tick)
        if (!counting) return
        counting = false
        text = normalText
        isEnabled = true
    }

    override fun performClick(): Boolean = isEnabled && super.performClick()

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
