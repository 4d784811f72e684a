/*
 * Reads the display's pixel width and height when getInstance creates a new object, so each call
 * takes a fresh snapshot.
 */
package com.lantetec.coteya.utils

import android.content.Context

class ScreenSizeUtils private constructor(context: Context) {
    private val metrics = context.resources.displayMetrics
    val screenWidth = metrics.widthPixels
    val screenHeight = metrics.heightPixels

    companion object {
        fun getInstance(context: Context) = ScreenSizeUtils(context)
    }
}
