/*
 * Adds a key and a mutable isshow Boolean to war-zone fields.
 */
package com.lantetec.coteya.data

data class WarZone1(
    var key: String,
    var war_zone: String,
    var name: String,
    var level: String,
    var isshow: Boolean
)
