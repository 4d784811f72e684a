package com.lantetec.coteya.data

/**
 *  浏览历史
 *
{
"browse_id": "7",
"article_id": 5,
"type": 1,
"title": "机票一改签就要按比例收费，有木有这样一家奇葩的航空公司？",
"isshow_check": 1,
"title_is_check": 0,
"title_time": "00:06",
"content_is_check": 1
}
 */
data class History(var browse_id: String, var article_id: String, var title: String,
                   var isshow_check: Boolean, var title_time: String, var day: String,
                   var title_is_check: Boolean, var content_is_check: Boolean,var type: String)
