package com.lantetec.coteya.data

/**
 * count is a String, so text order puts "9" after "10".
 */
data class UserRank(
        val user_id: String,
        val username: String,
        val head_img: String,
        val count: String
)
