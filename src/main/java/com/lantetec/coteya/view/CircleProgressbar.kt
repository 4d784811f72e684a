/*
 * Draws a circular countdown around a TextView's text, driven by a main-thread Handler. reStart
 * resets progress and posts tick; tick decrements progress, redraws, passes the tag from
 * setCountdownProgressListener to the listener and reposts itself until zero. onDraw paints the
 * fill, the outline and the remaining arc from progress.
 */
package com.lantetec.coteya.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/**
 * A round countdown behind its text. After reStart() the progress falls from 100 to 0 over
 * timeMillis, on the main thread; the last onProgress call has progress 0. The countdown stops when
 * the view leaves its window or its activity is finishing.
 */
class CircleProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    interface OnCountdownProgressListener {
        fun onProgress(what: Int, progress: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arc = RectF()
    private val ticker = Handler(Looper.getMainLooper())
    private var outLineColor = Color.BLACK
    private var outLineWidth = 2
    private var inCircleColor = Color.TRANSPARENT
    private var timeMillis = 3000L
    private var progress = 100
    private var what = 0
    private var listener: OnCountdownProgressListener? = null

    private val tick = object : Runnable {
        override fun run() {
            // A finishing screen (e.g. after a skip tap) gets no further calls.
            if ((context as? Activity)?.isFinishing == true) return
            progress--
            invalidate()
            listener?.onProgress(what, progress)
            // Each of the 100 steps waits timeMillis / 100 ms, e.g. 3000 gives 30 ms; integer
            // division rounds down, so 150 gives 1 ms.
            if (progress > 0) ticker.postDelayed(this, timeMillis / 100)
        }
    }

    fun setOutLineColor(color: Int) { outLineColor = color; invalidate() }

    fun setOutLineWidth(width: Int) { outLineWidth = width; invalidate() }

    fun setInCircleColor(color: Int) { inCircleColor = color; invalidate() }

    fun setTimeMillis(millis: Long) { timeMillis = millis }

    fun setCountdownProgressListener(what: Int, l: OnCountdownProgressListener) {
        this.what = what
        listener = l
    }

    fun reStart() {
        // Removing a pending tick first keeps a second reStart from running two countdowns.
        ticker.removeCallbacks(tick)
        progress = 100
        invalidate()
        ticker.postDelayed(tick, timeMillis / 100)
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius fits the smaller side, so the circle stays round in a non-square view.
        val r = Math.min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        // The progress arc is 4 dp thick, e.g. 12 px at density 3.
        val line = 4 * resources.displayMetrics.density
        paint.style = Paint.Style.FILL
        paint.color = inCircleColor
        canvas.drawCircle(cx, cy, r - outLineWidth, paint)
        paint.style = Paint.Style.STROKE
        if (outLineWidth > 0) {
            paint.strokeWidth = outLineWidth.toFloat()
            paint.color = outLineColor
            // A stroke is centred on its path, so radius r - width/2 keeps the outline inside the
            // view, e.g. r 50 and width 2 draw at 49.
            canvas.drawCircle(cx, cy, r - outLineWidth / 2f, paint)
        }
        paint.strokeWidth = line
        paint.color = currentTextColor
        arc.set(cx - r + line / 2, cy - r + line / 2, cx + r - line / 2, cy + r - line / 2)
        // Starts at the top (-90°) and sweeps clockwise by progress percent, e.g. progress 25
        // sweeps 90°.
        canvas.drawArc(arc, -90f, 360f * progress / 100, false, paint)
        // The text is drawn last, on top of the circle.
        super.onDraw(canvas)
    }
}
