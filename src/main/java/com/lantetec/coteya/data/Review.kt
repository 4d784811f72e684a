/*
 * Carries one comment's fields as reassignable vars. Click is an Int, while is_praise and is_user
 * are kept as strings rather than booleans.
 */
package com.lantetec.coteya.data

data class Review(
    var comment_id: String,
    var user_id: String,
    var article_id: String,
    var content: String,
    var add_time: String,
    var click: Int,
    var username: String,
    var is_praise: String,
    var head_img: String,
    var is_user: String
)
