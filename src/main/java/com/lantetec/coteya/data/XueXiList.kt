package com.lantetec.coteya.data

/**
 * time is a String, so sorting by it is textual unless it is parsed first.
 */
data class XueXiList(
    val id: String,
    val img: String,
    val content: String,
    val time: String
)
