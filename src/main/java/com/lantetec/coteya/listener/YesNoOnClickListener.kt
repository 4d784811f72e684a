/*
 * Callback pair for a dialog's yes and no choices; each receives a nullable string and the Dialog
 * itself.
 */
package com.lantetec.coteya.listener

import android.app.Dialog

interface YesNoOnClickListener {

    fun onYesClick(dh: String?,dialog: Dialog)

    fun onNoClick(dh: String?,dialog: Dialog)
}
