package com.lantetec.coteya.data

/**
 * Only status is an Int; msg, result and url are non-null Strings.
 */
data class UpDate(
    val status: Int,
    val msg: String,
    val result: String,
    val url: String
    )
