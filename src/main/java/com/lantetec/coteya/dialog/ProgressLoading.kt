/*
 * Creates and drives a centred, lightly dimmed loading dialog with an animated spinner.
 * Construction happens only through create, which sets the layout and takes the spinner's
 * AnimationDrawable. showLoading then pairs showing with starting the animation, and hideLoading
 * pairs dismissing with stopping it.
 */
package com.lantetec.coteya.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import com.lantetec.coteya.R

class ProgressLoading private constructor(context: Context, themeResId: Int) :
        Dialog(context, themeResId) {
    /** This dialog's own spinner, so each instance starts and stops only its own animation. */
    private var animDrawable: AnimationDrawable? = null

    companion object {
        /**
         * Holds the most recent instance; each create call replaces it.
         */
        private lateinit var mDialog: ProgressLoading

        fun create(context: Context): ProgressLoading{
            mDialog = ProgressLoading(context, R.style.LightProgressDialog)
            mDialog.setContentView(R.layout.progress_dialog)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.window!!.attributes.gravity = Gravity.CENTER
            val lp = mDialog.window!!.attributes
            // A dim amount of 0.2 only lightly darkens the content behind the dialog.
            lp.dimAmount = 0.2f
            mDialog.window!!.attributes = lp

            val image = mDialog.findViewById<ImageView>(R.id.iv_loading)
            // The iv_loading background must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            mDialog.animDrawable = image.background as AnimationDrawable
            return mDialog
        }
    }
    fun showLoading() {
        super.show()
        if (animDrawable != null) {
            animDrawable!!.start()
        }
    }

    fun hideLoading() {
        super.dismiss()
        if (animDrawable != null) {
            animDrawable!!.stop()
        }
    }
}
