/*
 * Groups eleven read-only string fields; count-named values like today_count stay text, so any
 * arithmetic needs parsing first.
 */
package com.lantetec.coteya.data

data class Study(
    val user_jifen:String,
    val today_count:String,
    val login_count:String,
    val read_count:String,
    val audio_count:String,
    val video_count:String,
    val c_read_count:String,
    val c_audio_count:String,
    val collect_count:String,
    val review_count:String,
    val duan:String
)
