/*
 * Holds one user's record as eleven mutable String fields; as a data class, equality and hashing
 * use every field.
 */
package com.lantetec.coteya.data

data class User (
        var user_id: String,
        var phone: String,
        var username: String,
        var head_img: String,
        var jifen: String,
        var add_time: String,
        var duan: String,
        var counts: String,
        var is_vip: String,
        var vip_time: String,
        var vip_price: String
)
