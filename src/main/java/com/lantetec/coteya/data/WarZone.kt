/*
 * Pairs a user_id and username with a level, all mutable strings.
 */
package com.lantetec.coteya.data

data class WarZone(
    var user_id: String,
    var username: String,
    var level: String
)
