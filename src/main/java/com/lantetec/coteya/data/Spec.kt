/*
 * Pairs a day_time string with a day string in one mutable value.
 */
package com.lantetec.coteya.data

data class Spec(
    var day_time:String,
    var day:String
)
