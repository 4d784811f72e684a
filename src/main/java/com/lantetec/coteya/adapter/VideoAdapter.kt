/*
 * Binds each VideoList item to a row with a thumbnail, title, duration, fixed label and like
 * count. One typeface created with the adapter is reused for the title and the label on every
 * bind, and the like view is a child click target.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.TypeFaceUtils

class VideoAdapter(private val context: Context) : BaseQuickAdapter<VideoList, BaseViewHolder>(R.layout.layout_video_item) {
    val typeface: Typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")
    override fun convert(helper: BaseViewHolder, item: VideoList) {
        val image = helper.getView<ImageView>(R.id.image)
        val title = helper.getView<TextView>(R.id.title)
        val where = helper.getView<TextView>(R.id.where)
        val click = helper.getView<TextView>(R.id.click)
        title.typeface=typeface
        where.typeface=typeface
        // The like view shows as selected for any is_fabulous value other than "0", including
        // null.
        click.setSelected(item.is_fabulous!="0")
        ImageUtils.loadImage(context,item.thumb,image)
        helper.setText(R.id.title,item.title)
            .setText(R.id.time,item.videotime)
            .setText(R.id.where,"示例公司")
            .setText(R.id.click,item.click.toString())
            .addOnClickListener(R.id.click)
    }

}
