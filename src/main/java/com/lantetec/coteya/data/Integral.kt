package com.lantetec.coteya.data

//积分
data class Integral(
        var integral_id :String,
        var user_id :String,
        var content :String,
        var type :String,
        var total :String,
        var add_time :String
)
