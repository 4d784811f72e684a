/*
 * Carries username and count strings plus a detail ArrayList of Integral items.
 */
package com.lantetec.coteya.data

data class Study_info(
    var username:String,
    var count:String,
    val detail:ArrayList<Integral>
)
