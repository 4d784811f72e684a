/*
 * Mixes mutable string fields with an Int where and a nullable isQiandao string list.
 */
package com.lantetec.coteya.data

data class QianDaoDay(
    var id: String,
    var year: String,
    var yue: String,
    var where: Int,
    var days: String,
    var dqyue: String,
    var isQiandao: ArrayList<String>?
)
