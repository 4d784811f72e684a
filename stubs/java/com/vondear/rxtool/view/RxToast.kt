// Stand-in for RxTool's RxToast (not served by any registry): a plain short Toast.
package com.vondear.rxtool.view

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.vondear.rxtool.RxTool

object RxToast {
    /** Shows [message] on the main thread; a null message (or no RxTool.init yet) shows nothing. */
    @JvmStatic
    fun normal(message: String?) {
        val context = RxTool.context ?: return
        if (message == null) return
        val show = Runnable { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
