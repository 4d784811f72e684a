/*
 * Holds user_jifen, sign_count and is_sign as strings, plus an ArrayList of Spec entries.
 */
package com.lantetec.coteya.data

data class Sign (
    var user_jifen:String,
    var sign_count:String,
    var time_spec:ArrayList<Spec>,
    var is_sign:String
)
