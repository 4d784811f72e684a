/*
 * Holds one day entry; id, day and isselector are all mutable strings.
 */
package com.lantetec.coteya.data

data class QDay(
    var id: String,
    var day: String,
    var isselector: String
)
