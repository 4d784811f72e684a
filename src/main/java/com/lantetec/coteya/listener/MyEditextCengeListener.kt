/*
 * Single-method callback that hands the listener a nullable Editable after text editing.
 */
package com.lantetec.coteya.listener

import android.text.Editable

interface MyEditextCengeListener {

    fun afterEditextChenger(s: Editable?)
}
