/*
 * Read-only record of id, img, content and time, all kept as strings.
 */
package com.lantetec.coteya.data

data class XueXiList(
    val id: String,
    val img: String,
    val content: String,
    val time: String
)
