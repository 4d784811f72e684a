/*
 * Holds one War record as four mutable strings, compared by value.
 */
package com.lantetec.coteya.data

data class War(
    var war_zone: String,
    var name: String,
    var id: String,
    var level: String
)
