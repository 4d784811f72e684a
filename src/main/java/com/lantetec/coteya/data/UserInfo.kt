package com.lantetec.coteya.data

/**
 * All fields are read-only; change one through the generated copy().
 */
data class UserInfo(
        val phone: String,
        val username: String,
        val sex: String,
        val birthday: String
)
