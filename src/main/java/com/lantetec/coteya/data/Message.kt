package com.lantetec.coteya.data

//消息
data class Message(
        val browse_id:String,
        val user_id:String,
        val article_id:String,
        val title:String,
        val add_time:String,
        var is_read:String,
        val username:String,
        val content:String
)
