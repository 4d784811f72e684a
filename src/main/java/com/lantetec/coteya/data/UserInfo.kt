/*
 * Holds a user's phone, name, sex and birthday as read-only strings.
 */
package com.lantetec.coteya.data

data class UserInfo(
        val phone: String,
        val username: String,
        val sex: String,
        val birthday: String
)
