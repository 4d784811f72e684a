/*
 * Holds id, name and level strings; equality compares all three properties.
 */
package com.lantetec.coteya.data

data class WarZone2(
    var id: String,
    var name: String,
    var level: String
)
