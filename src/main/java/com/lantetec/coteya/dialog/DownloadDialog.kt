/*
 * Shows a centred progress dialog that is 90% of the screen wide, with content at least 23% of the
 * screen high. The caller feeds in progress through UpDataProgress and closes the dialog itself.
 */
package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.lantetec.coteya.R
import com.lantetec.coteya.utils.ScreenSizeUtils

class DownloadDialog(context: Context) :
    Dialog(context, R.style.NormalDialogStyle) {

    private lateinit var title: TextView
    private lateinit var progressBar: ProgressBar

    init {
        var contentView = layoutInflater.inflate(R.layout.dialog_download, null)
        progressBar = contentView.findViewById(R.id.progress_bar)
        title = contentView.findViewById(R.id.dialog_title)
        setContentView(contentView)
        // Outside touches are ignored, but the back key can still cancel the dialog because it
        // stays cancelable.
        setCanceledOnTouchOutside(false)
        val screenSizeUtils = ScreenSizeUtils.getInstance(contentView.context)
        contentView.minimumHeight = (screenSizeUtils.screenHeight * 0.23f).toInt()
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = (ScreenSizeUtils.getInstance(contentView.context).screenWidth * 0.9f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }

    /**
     * Both Long values are narrowed with toInt, which keeps only the low 32 bits; for example, max
     * 200 and now 50 fill a quarter of the bar.
     */
    fun UpDataProgress(max: Long,now:Long){
        progressBar.max=max.toInt()
        progressBar.progress=now.toInt()
    }
}
