package com.lantetec.coteya.data

//文章
data class Info(
        var article_id :String,
        var html_url :String,
        var title :String,
        var click :String,
        var music :String,
        var is_praise :String,
        var is_collect :String,
        var is_fx :String,
        var link :String
)
