/*
 * Holds one record of sign_id, user_id and add_time, all as strings.
 */
package com.lantetec.coteya.data

data class Sign_month(
    var sign_id:String,
    var user_id:String,
    var add_time:String
)
