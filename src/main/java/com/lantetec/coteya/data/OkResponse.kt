/*
 * Carries a response's integer status code and message text, both read-only.
 */
package com.lantetec.coteya.data

data class OkResponse(
    val status: Int,
    val msg: String
)
