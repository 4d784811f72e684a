/*
 * Pairs a user's id, name and image with a count, all strings.
 */
package com.lantetec.coteya.data

data class UserRank(
        val user_id: String,
        val username: String,
        val head_img: String,
        val count: String
)
