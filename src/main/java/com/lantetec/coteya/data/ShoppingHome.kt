/*
 * Pairs a jifen string with an ArrayList of Shopping items; both references are read-only.
 */
package com.lantetec.coteya.data

data class ShoppingHome (
    val jifen : String,
    val goods_list : ArrayList<Shopping>
)
