package com.lantetec.coteya.data

/**
 * is_sign is a String rather than Boolean, and time_spec is a mutable shared list.
 */
data class Sign (
    var user_jifen:String,
    var sign_count:String,
    var time_spec:ArrayList<Spec>,
    var is_sign:String
)
