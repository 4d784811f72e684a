package com.lantetec.coteya.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that shrinks a little while it is pressed.
 */
class ScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        val scale = if (pressed) 0.95f else 1f
        scaleX = scale
        scaleY = scale
    }
}
