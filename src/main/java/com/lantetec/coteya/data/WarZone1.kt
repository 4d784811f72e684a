package com.lantetec.coteya.data

/**
 * isshow is mutable and part of hashCode, so toggling it breaks hashed-collection lookups.
 */
data class WarZone1(
    var key: String,
    var war_zone: String,
    var name: String,
    var level: String,
    var isshow: Boolean
)
