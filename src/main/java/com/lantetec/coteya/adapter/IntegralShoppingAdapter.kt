/*
 * Binds each Shopping item to a product tile. original_img is loaded into the image through
 * ImageUtils, goods_name is the caption, and shop_price is shown with a fixed text suffix.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.Shopping
import com.lantetec.coteya.utils.ImageUtils

class IntegralShoppingAdapter(val context: Context) :
    BaseQuickAdapter<Shopping, BaseViewHolder>(R.layout.layout_shopping_item) {


    override fun convert(helper: BaseViewHolder, item: Shopping) {
        ImageUtils.loadImage(context, item.original_img, helper.getView(R.id.image))
        helper.setText(R.id.goods_name, item.goods_name)
            .setText(R.id.num, "${item.shop_price}积分")


    }


}
