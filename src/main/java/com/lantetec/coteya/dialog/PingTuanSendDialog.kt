/*
 * Shows a centred dialog, 70% of the screen wide, that displays the given string. Its button
 * passes itself and that same string to the listener, then cancels the dialog. A touch outside
 * also cancels it.
 */
package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.lantetec.coteya.R
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.OnclickListener2
import com.lantetec.coteya.utils.ScreenSizeUtils

class PingTuanSendDialog(context: Context,data: String, listener: OnclickListener2):
    Dialog(context, R.style.NormalDialogStyle) {
    private lateinit var name: TextView
    /**
     * Internal, so other code in this module can reach the button after construction.
     */
    internal lateinit var okBtn: TextView
    init {
        var contentView = layoutInflater.inflate(R.layout.dialog_yaoqing_layout, null)
        okBtn = contentView.findViewById(R.id.dakai)
        name = contentView.findViewById(R.id.kehuName)
        name.text=data
        okBtn.click {
            // The listener runs before cancel, so the dialog is still showing while the listener
            // runs.
            listener.onclick(okBtn,data)
            cancel()
        }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        // Only width is set (70%); height keeps the layout's own value.
        lp.width = (ScreenSizeUtils.getInstance(contentView.context).screenWidth * 0.7f).toInt()
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }


}
