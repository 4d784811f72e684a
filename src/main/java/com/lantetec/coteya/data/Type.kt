package com.lantetec.coteya.data

/**
 * A goods category: id for goods_list, name as the tab label.
 */
data class Type(var id: String, var name: String)
