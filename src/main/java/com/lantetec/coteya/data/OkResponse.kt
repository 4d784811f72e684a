package com.lantetec.coteya.data

/**
 * Immutable; status is the only numeric field, and msg is never null.
 */
data class OkResponse(
    val status: Int,
    val msg: String
)
