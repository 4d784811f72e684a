/*
 * Binds each ExchangeLog to one list row. goods_cover is loaded into the row image through
 * ImageUtils, and goods_name and goods_price are shown as text.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.ExchangeLog
import com.lantetec.coteya.utils.ImageUtils

class DuiHuanAdapter(private val context: Context) :
    BaseQuickAdapter<ExchangeLog, BaseViewHolder>(R.layout.layout_dui_huan_item) {


    override fun convert(helper: BaseViewHolder, item: ExchangeLog) {
        ImageUtils.loadImage(context, item.goods_cover, helper.getView(R.id.image))
        // goods_price is shown exactly as given, with no suffix added, unlike the shopping tiles.
        helper.setText(R.id.goods_name, item.goods_name)
            .setText(R.id.num, item.goods_price)
    }


}
