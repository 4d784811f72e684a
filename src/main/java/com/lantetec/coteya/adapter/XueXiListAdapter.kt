/*
 * Binds News items to a row with a thumbnail, a title in the font TypeFaceUtils loads, and a time
 * line.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.News
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.TypeFaceUtils

class XueXiListAdapter(context: Context) : BaseQuickAdapter<News, BaseViewHolder>(R.layout.layout_xuexi_list_item) {

    val typeface: Typeface

    init {
        typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")
    }

    override fun convert(helper: BaseViewHolder, item: News) {
        helper.getView<TextView>(R.id.content).setTypeface(typeface)
        val img = helper.getView<ImageView>(R.id.img)
        // Uses the image view's own context, since the constructor's context is not kept as a
        // property.
        ImageUtils.loadImage(img.getContext(),item.thumb,img)
        // The time view shows a fixed label, a run of spaces, then publish_time.
        helper.setText(R.id.content,item.title)
                .setText(R.id.time,"“学习强国”学习平台    "+item.publish_time)
    }

}
