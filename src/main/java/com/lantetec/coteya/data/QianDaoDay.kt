package com.lantetec.coteya.data

/**
 * isQiandao is the only nullable field, so callers must handle null; where is an Int.
 */
data class QianDaoDay(
    var id: String,
    var year: String,
    var yue: String,
    var where: Int,
    var days: String,
    var dqyue: String,
    var isQiandao: ArrayList<String>?
)
