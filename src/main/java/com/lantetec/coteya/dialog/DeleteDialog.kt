/*
 * Builds a centred confirmation dialog from the delete layout. The yes button passes an empty
 * string and this dialog to the listener but does not close the dialog. Cancel, or a touch
 * outside, closes it. The sizing steps run after setContentView, once the window is set up.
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

class DeleteDialog(context: Context, yesOnClickListener: YesOnClickListener) :
    Dialog(context, R.style.NormalDialogStyle) {

    private lateinit var yes: TextView
    private lateinit var cancel: TextView

    init {
        var contentView = layoutInflater.inflate(R.layout.dialog_delete, null)
        yes = contentView.findViewById(R.id.yes)
        cancel = contentView.findViewById(R.id.cancel)

        yes.click {
            yesOnClickListener.onYesClick("", this)
        }

        cancel.click {
            cancel()
        }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        val screenSizeUtils = ScreenSizeUtils.getInstance(contentView.context)
        // With a 2000-pixel-tall screen the content is at least 460 pixels high; toInt drops the
        // fraction.
        contentView.minimumHeight = (screenSizeUtils.screenHeight * 0.23f).toInt()
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = (ScreenSizeUtils.getInstance(contentView.context).screenWidth * 0.9f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }
}
