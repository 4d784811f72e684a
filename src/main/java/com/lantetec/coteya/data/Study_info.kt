package com.lantetec.coteya.data

/**
 * detail is val, but the ArrayList stays mutable; copy() shares that list.
 */
data class Study_info(
    var username:String,
    var count:String,
    val detail:ArrayList<Integral>
)
