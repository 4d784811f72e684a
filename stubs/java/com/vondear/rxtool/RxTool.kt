// Stand-in for RxTool's init, activity stack and keyboard helpers (not served by any registry).
package com.vondear.rxtool

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object RxTool {
    /** The application context that RxToast shows its toasts with. */
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}

object RxActivityTool {
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities += activity
    }

    /** Finishes every registered activity that is not finishing yet, and forgets them all. */
    @JvmStatic
    fun finishAllActivity() {
        for (activity in activities) if (!activity.isFinishing) activity.finish()
        activities.clear()
    }
}

object RxKeyboardTool {
    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View?) {
        val token = (view ?: activity.currentFocus ?: activity.window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }
}
