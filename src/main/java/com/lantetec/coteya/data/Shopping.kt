/*
 * Describes one goods item; store_count and shop_price are Ints, and the other fields are strings.
 */
package com.lantetec.coteya.data

data class Shopping(
    var goods_id: String,
    var goods_name: String,
    var store_count: Int,
    var original_img: String,
    var shop_price: Int
)
