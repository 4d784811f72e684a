package com.lantetec.coteya.data

/**
 * All four fields take part in equals and hashCode; level is stored as text, not a number.
 */
data class War(
    var war_zone: String,
    var name: String,
    var id: String,
    var level: String
)
