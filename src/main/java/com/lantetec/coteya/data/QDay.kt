package com.lantetec.coteya.data

/**
 * isselector is held as a String, not a Boolean, so compare text values.
 */
data class QDay(
    var id: String,
    var day: String,
    var isselector: String
)
