/*
 * Holds a url and a goods_id, both read-only strings set at construction.
 */
package com.lantetec.coteya.data

data class ShopDetail (
    val url : String,
    val goods_id : String
)
