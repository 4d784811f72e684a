package com.lantetec.coteya.data

/**
 * Equality and hashCode compare user_id, username and level together; none may be null.
 */
data class WarZone(
    var user_id: String,
    var username: String,
    var level: String
)
