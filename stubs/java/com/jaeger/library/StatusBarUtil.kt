// Stand-in for jaeger's StatusBarUtil (not served by any registry): light or dark status bar icons.
package com.jaeger.library

import android.app.Activity
import android.view.View

object StatusBarUtil {
    /** Dark status bar: light icons. */
    @JvmStatic
    fun setDarkMode(activity: Activity?) = setLightStatusBar(activity, false)

    /** Light status bar: dark icons. */
    @JvmStatic
    fun setLightMode(activity: Activity?) = setLightStatusBar(activity, true)

    @Suppress("DEPRECATION")
    private fun setLightStatusBar(activity: Activity?, light: Boolean) {
        val decor = activity?.window?.decorView ?: return
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
