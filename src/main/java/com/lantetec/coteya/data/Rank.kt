/*
 * Holds a count, rank and duan as strings, alongside an ArrayList of UserRank entries.
 */
package com.lantetec.coteya.data

data class Rank (
    val count : String,
    val rank:String,
    val duan:String,
    val rank_list:ArrayList<UserRank>
)
