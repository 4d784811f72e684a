/*
 * Click callback that passes the clicked View together with an untyped, non-null data payload.
 */
package com.lantetec.coteya.listener

import android.view.View

interface OnclickListener2 {

    fun onclick(view: View, data: Any)
}
