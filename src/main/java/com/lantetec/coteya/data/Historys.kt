package com.lantetec.coteya.data

/**
 * 浏览历史 day
{
"day": "20/03/19",
"count": "2",
"list":[{"browse_id":"1","article_id":"32","title":"测试范文啊是否","isshow_check":false},{"browse_id":"2","article_id":"33","title":"测试范文啊是否","isshow_check":false}]}
}
 */
data class Historys(var day: String,var count: String,var list: ArrayList<History>)
