/*
 * Single-choice dialog callback that receives a nullable string and the Dialog it came from.
 */
package com.lantetec.coteya.listener

import android.app.Dialog

interface YesOnClickListener {

    fun onYesClick(dh: String?,dialog: Dialog)
}
