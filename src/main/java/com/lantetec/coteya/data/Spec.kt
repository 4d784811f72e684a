package com.lantetec.coteya.data

/**
 * Both fields are mutable; data-class equality compares day_time and day together.
 */
data class Spec(
    var day_time:String,
    var day:String
)
