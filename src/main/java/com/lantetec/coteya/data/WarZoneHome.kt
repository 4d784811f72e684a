/*
 * Nests a mutable ArrayList of War beside war_zone and level strings with their names.
 */
package com.lantetec.coteya.data

data class WarZoneHome(
    var war: ArrayList<War>,
    var war_zone: String,
    var war_zone_name: String,
    var level: String,
    var level_name: String
)
