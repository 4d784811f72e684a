/*
 * Carries an Int status alongside read-only msg, result and url strings.
 */
package com.lantetec.coteya.data

data class UpDate(
    val status: Int,
    val msg: String,
    val result: String,
    val url: String
    )
