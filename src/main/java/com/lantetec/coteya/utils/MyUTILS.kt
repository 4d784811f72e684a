/*
 * Two helpers: a soft-keyboard visibility check based on the window's visible frame, and
 * formatting of millisecond durations as clock strings.
 */
package com.lantetec.coteya.utils

import android.app.Activity
import android.graphics.Rect
import java.util.Formatter

object MyUTILS {
    fun isSoftShowing(context: Activity): Boolean {
        val screenHeight = context.window.decorView.height
        val rect = Rect()
        context.window.decorView.getWindowVisibleDisplayFrame(rect)

        // Keyboard is treated as shown when the visible frame ends above two thirds of the window height
        return screenHeight * 2 / 3 > rect.bottom
    }
    /**
     * Truncates to whole seconds and never wraps hours, e.g. 3723500 ms becomes 1 h 2 min 3 s,
     * giving "01:02:03", and 100 hours gives "100:00:00".
     */
    fun stringForTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        return Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString()
    }
    /**
     * Same split, but leaves out the hours field below one hour, e.g. 65000 ms gives "01:05" while
     * 3723000 ms gives "01:02:03".
     */
    fun stringForTimeTwo(timeMs: Long): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        if (hours == 0L) {
            return Formatter().format("%02d:%02d", minutes, seconds).toString()
        } else {
            return Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        }
    }
}
