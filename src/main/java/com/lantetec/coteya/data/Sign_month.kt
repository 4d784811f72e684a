package com.lantetec.coteya.data

/**
 * Fields are mutable strings; add_time is kept as raw text without date parsing.
 */
data class Sign_month(
    var sign_id:String,
    var user_id:String,
    var add_time:String
)
