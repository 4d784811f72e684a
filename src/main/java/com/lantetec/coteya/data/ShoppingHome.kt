package com.lantetec.coteya.data

/**
 * copy() is shallow, so a copy shares the same goods_list instance.
 */
data class ShoppingHome (
    val jifen : String,
    val goods_list : ArrayList<Shopping>
)
