package com.lantetec.coteya.data

/**
 * Holds War's fields minus war_zone; equality compares id, name and level.
 */
data class WarZone2(
    var id: String,
    var name: String,
    var level: String
)
