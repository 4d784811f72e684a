package com.lantetec.coteya.data

/**
 * count and rank are Strings, so parse them before any numeric comparison.
 */
data class Rank (
    val count : String,
    val rank:String,
    val duan:String,
    val rank_list:ArrayList<UserRank>
)
