package com.lantetec.coteya.data

/**
 * Both fields are read-only, so use copy() to get a changed url or goods_id.
 */
data class ShopDetail (
    val url : String,
    val goods_id : String
)
