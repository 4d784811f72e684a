/*
 * Read-only pair of cat_id and cat_name strings, compared by value.
 */
package com.lantetec.coteya.data

data class XueXi(
    val cat_id: String,
    val cat_name: String
)
