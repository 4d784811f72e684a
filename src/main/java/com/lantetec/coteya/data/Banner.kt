package com.lantetec.coteya.data

/**
 * 广告跳转
 * banner
{
"article_id": "1",
"title": "妈妈APP"
}

 */
data class Banner(var article_id: String,var title: String,var thumb: String)
