/*
 * Holds one news article; every property is a mutable String, even flag-like is_big.
 */
package com.lantetec.coteya.data

data class News(
    var article_id: String,
    var cat_id:String,
    var title: String,
    var author: String,
    var publish_time: String,
    var thumb: String,
    var type:String,
    var music:String,
    var is_big:String,
    var comment:String
)
