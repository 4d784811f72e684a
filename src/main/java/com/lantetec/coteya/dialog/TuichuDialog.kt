/*
 * Builds a centred confirmation dialog with a caller-supplied title, reusing the delete layout.
 * The yes button hands an empty string and this dialog to the listener without closing the dialog.
 * Cancel, or an outside touch, closes it. Width is 90% of the screen width, and the content is at
 * least 23% of the screen height.
 */
package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.lantetec.coteya.R
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.YesOnClickListener
import com.lantetec.coteya.utils.ScreenSizeUtils

class TuichuDialog (context: Context, yesOnClickListener: YesOnClickListener, titles:String):
    Dialog(context, R.style.NormalDialogStyle) {

    private lateinit var title: TextView
    private lateinit var yes: TextView
    private lateinit var cancel: TextView

    init {
        var contentView = layoutInflater.inflate(R.layout.dialog_delete, null)
        yes = contentView.findViewById(R.id.yes)
        cancel = contentView.findViewById(R.id.cancel)
        // The delete layout must contain a view with id title, since its text is set right away.
        title = contentView.findViewById(com.lantetec.coteya.R.id.title)
        title.text = titles

        yes.click {
            yesOnClickListener.onYesClick("", this)
        }

        cancel.click {
            cancel()
        }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        val screenSizeUtils = ScreenSizeUtils.getInstance(contentView.context)
        contentView.minimumHeight = (screenSizeUtils.screenHeight * 0.23f).toInt()
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = (ScreenSizeUtils.getInstance(contentView.context).screenWidth * 0.9f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }
}
