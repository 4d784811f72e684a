/*
 * Holds one read-only order record with payment fields as strings; transaction_id is typed Any, so
 * it accepts any value.
 */
package com.lantetec.coteya.data

data class QuanYiJiLu(
    val add_time: String,
    val id: String,
    val order_sn: String,
    val pay_status: String,
    val pay_type: String,
    val price: String,
    val status: String,
    val title: String,
    val transaction_id: Any,
    val user_id: String,
    val vip_type: String
)
