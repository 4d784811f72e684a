/*
 * Builds the banner from a ViewPager with a row of dots over its bottom edge. Setters store
 * options and return this for chaining; start() reads the image list, builds the dots and a new
 * Adapter, and jumps to a middle virtual page. The adapter maps each virtual position to position
 * % realCount, and the page-change relay reduces positions the same way before updating the dots
 * and passing them on. Autoplay is a Handler runnable; startPlay posts it only once started, with
 * autoplay on, at least two images and the view attached.
 */
package com.lantetec.coteya.view.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.loader.ImageLoader

/**
 * A looping picture banner on a ViewPager, with the members of youth banner 1.x that the app calls.
 * The pager holds many virtual pages over the images; both listeners get the real 0-based index.
 * While attached it turns to the next page every delay ms, except while touched.
 */
class Banner2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnBannerListener {
        fun OnBannerClick(position: Int)
    }

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private val ticker = Handler(Looper.getMainLooper())
    private var images: List<*> = emptyList<Any>()
    private var realCount = 0
    private var loader: ImageLoader? = null
    private var bannerStyle = 1
    private var autoPlay = true
    private var delay = 2000L
    private var started = false
    private var bannerListener: OnBannerListener? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null

    private val next = object : Runnable {
        override fun run() {
            pager.currentItem = pager.currentItem + 1
            // Reposts itself, so one post keeps paging until removeCallbacks(next).
            ticker.postDelayed(this, delay)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .apply { bottomMargin = dp(10) })
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // realCount is 0 before start(), with nothing to reduce by.
                if (realCount > 0) pageListener?.onPageScrolled(position % realCount, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                if (realCount == 0) return
                // Highlights the selected image's dot; with no dots the loop does nothing.
                for (i in 0 until indicator.childCount) indicator.getChildAt(i).alpha = if (i == position % realCount) 1f else 0.4f
                pageListener?.onPageSelected(position % realCount)
            }
        })
    }

    /** 0 shows no indicator, 1 a row of dots. */
    fun setBannerStyle(style: Int) = apply { bannerStyle = style }

    fun setImages(list: List<*>) = apply { images = list }

    fun setImageLoader(imageLoader: ImageLoader) = apply { loader = imageLoader }

    fun setBannerAnimation(transformer: Class<out ViewPager.PageTransformer>) = apply {
        // The transformer class needs a no-argument constructor reflection can call, or this
        // throws.
        pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance())
    }

    fun isAutoPlay(isAutoPlay: Boolean) = apply { autoPlay = isAutoPlay }

    fun setDelayTime(delayTime: Int) = apply { delay = delayTime.toLong() }

    /** 5 left, 6 centre, 7 right, as youth's BannerConfig. */
    fun setIndicatorGravity(type: Int) = apply {
        // These are the FrameLayout params given to the indicator in init, so the cast holds.
        val lp = indicator.layoutParams as LayoutParams
        // E.g. 5 gives BOTTOM|START; any value but 5 or 7 centres.
        lp.gravity = Gravity.BOTTOM or when (type) { 5 -> Gravity.START; 7 -> Gravity.END; else -> Gravity.CENTER_HORIZONTAL }
        indicator.layoutParams = lp
    }

    fun setOnBannerListener(listener: OnBannerListener) = apply { bannerListener = listener }

    /** May be set before the images; it gets real positions. */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = apply { pageListener = listener }

    /** Shows the images set so far from the first one and starts turning the pages. */
    fun start() = apply {
        stopPlay()
        realCount = images.size
        indicator.removeAllViews()
        // Dots only for style 1 and at least two images.
        if (bannerStyle == 1 && realCount > 1) {
            for (i in 0 until realCount) {
                val dot = View(context)
                dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
                dot.alpha = if (i == 0) 1f else 0.4f
                indicator.addView(dot, LinearLayout.LayoutParams(dp(8), dp(8)).apply { setMargins(dp(4), 0, dp(4), 0) })
            }
        }
        // A new adapter makes the pager rebuild its pages for the current images.
        pager.adapter = Adapter()
        // A multiple of realCount, so the first page shown is image 0.
        pager.setCurrentItem(if (realCount > 1) realCount * 5000 else 0, false)
        started = true
        startPlay()
    }

    private fun startPlay() {
        ticker.removeCallbacks(next)
        if (started && autoPlay && realCount > 1 && isAttachedToWindow) ticker.postDelayed(next, delay)
    }

    private fun stopPlay() = ticker.removeCallbacks(next)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // A touch pauses autoplay at once; lifting or cancelling resumes it with a full delay.
            MotionEvent.ACTION_DOWN -> stopPlay()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startPlay()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes autoplay when the view is attached again or start() ran while detached.
        startPlay()
    }

    override fun onDetachedFromWindow() {
        stopPlay()
        super.onDetachedFromWindow()
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private inner class Adapter : PagerAdapter() {
        // E.g. 3 images give 30000 pages, starting at 15000, so swiping either way lasts long; one
        // image gives one page and no looping.
        override fun getCount() = if (realCount > 1) realCount * 10000 else realCount

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // E.g. position 15004 with 3 images shows image 15004 % 3 = 1.
            val real = position % realCount
            // Without a loader a plain ImageView is used and stays empty, as displayImage is
            // skipped.
            val image = loader?.createImageView(context) ?: ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            loader?.displayImage(context, images[real], image)
            image.setOnClickListener { bannerListener?.OnBannerClick(real) }
            container.addView(image)
            return image
        }

        // Views are not reused: a page's view is removed here and a new one is made when it
        // returns.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
