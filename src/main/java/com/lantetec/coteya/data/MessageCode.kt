package com.lantetec.coteya.data

//消息
data class MessageCode(
       val status :Int,
       val msg:String
)
