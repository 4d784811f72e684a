/*
 * Shows a modal agreement dialog whose text carries a tappable link. Both buttons only report to
 * the listener: yes through onYesClick and cancel through onNoClick. Neither button closes the
 * dialog, and back and outside touches are turned off, so closing is left to the listener. The
 * link is a clickable span laid over the layout's own text.
 */
package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.JiFenShuoMingActivity
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.YesNoOnClickListener
import com.lantetec.coteya.utils.ScreenSizeUtils
import org.jetbrains.anko.startActivityForResult

class XiYiDialog(context: Context, yesOnClickListener: YesNoOnClickListener, titles:String) :
    Dialog(context, R.style.NormalDialogStyle) {

    private lateinit var title: TextView
    private lateinit var yes: TextView
    private lateinit var cancel: TextView

    init {
        var contentView = layoutInflater.inflate(R.layout.dialog_xieyi, null)
        yes = contentView.findViewById(R.id.yes)
        cancel = contentView.findViewById(R.id.cancel)
        title = contentView.findViewById(com.lantetec.coteya.R.id.title)

        yes.click {
            yesOnClickListener.onYesClick("", this)
        }

        cancel.click {
            yesOnClickListener.onNoClick("", this)
        }
        setContentView(contentView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val screenSizeUtils = ScreenSizeUtils.getInstance(contentView.context)
        contentView.minimumHeight = (screenSizeUtils.screenHeight * 0.23f).toInt()

        val tvSource = contentView.findViewById<TextView>(R.id.xieyi_tv)
        //填充文本资源
        val text = tvSource.text
        val ssb = SpannableStringBuilder(text)
        // The span covers characters 60 up to, but not including, 66 of the layout's text, so that
        // text must be at least 66 characters long or setSpan throws. Tapping the link casts the
        // dialog's context to BaseActivity and opens JiFenShuoMingActivity for a result with
        // request code 123, passing title, url and log extras.
        ssb.setSpan(
            object : ClickableSpan() {
                // Blue text without an underline marks the link.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.BLUE
                    ds.isUnderlineText = false
                    // 取消超链接下划线
                }

                //设置点击事件
                override fun onClick(widget: View) {
                    (context as BaseActivity).startActivityForResult<JiFenShuoMingActivity>(
                        123,
                        "title" to "隐私政策",
                        "url" to "http://app.example/home/index/privacy.html",
                        "log" to "log"
                    )
                }
            }, 60, 66,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        contentView.findViewById<TextView>(R.id.xieyi_tv).movementMethod = LinkMovementMethod.getInstance()
        contentView.findViewById<TextView>(R.id.xieyi_tv).setText(ssb)
        // A transparent highlight keeps the tapped link from showing a coloured background.
        contentView.findViewById<TextView>(R.id.xieyi_tv).highlightColor=Color.parseColor("#00000000")

        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = (ScreenSizeUtils.getInstance(contentView.context).screenWidth * 0.9f).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }
}
