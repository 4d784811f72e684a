package com.lantetec.coteya.data

/**
 * Both properties are read-only; equality requires cat_id and cat_name to match.
 */
data class XueXi(
    val cat_id: String,
    val cat_name: String
)
