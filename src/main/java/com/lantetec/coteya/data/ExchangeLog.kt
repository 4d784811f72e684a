package com.lantetec.coteya.data

/**
 * 商品兑换记录
 *{
"goods_price": "6.65",
"goods_name": "13寸A充电宝180分"
}
 */
data class ExchangeLog(val goods_price: String,val goods_name: String,val goods_cover: String)
