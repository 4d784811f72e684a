package com.lantetec.coteya.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that takes its full content height, so that a NestedScrollView around it scrolls the
 * whole page.
 */
class MyWiebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
