/*
 * Binds News items to the same row layout as HomeOneAdapter, but chooses between only two panels.
 * A non-empty thumb selects the type2 image panel, anything else the text-only type1 panel, and
 * type3 is always hidden. The selected state of type2_btn follows the article id stored under
 * "playerId" in SPUtils, so the row of the article being played shows its button selected. Buttons
 * appear only when music is non-empty and are registered as child click targets. The subtitle
 * leaves out the comment count.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.News
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.TypeFaceUtils

class HomeOneAdapterN(var context: Context) :
    BaseQuickAdapter<News, BaseViewHolder>(R.layout.layout_hone_one_item) {
    /**
     * Applied only to type1_t, type2_t, type2_btn and type2_time; type1_btn and type1_time keep
     * the layout's font.
     */
    val typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")

    override fun convert(helper: BaseViewHolder, item: News) {
        var type1_p = helper.getView<LinearLayout>(R.id.type1_p)
        var type2_p = helper.getView<LinearLayout>(R.id.type2_p)
        var type3_p = helper.getView<LinearLayout>(R.id.type3_p)
        var imgtype2 = helper.getView<ImageView>(R.id.imgtype2)
        var imageA = helper.getView<ImageView>(R.id.imageA)
        var imageB = helper.getView<ImageView>(R.id.imageB)
        var imageC = helper.getView<ImageView>(R.id.imageC)

        var type1_btn = helper.getView<TextView>(R.id.type1_btn)
        var type2_btn = helper.getView<TextView>(R.id.type2_btn)
        var type1_t = helper.getView<TextView>(R.id.type1_t)
        var type2_t = helper.getView<TextView>(R.id.type2_t)
        var type2_time = helper.getView<TextView>(R.id.type2_time)
        type1_t.typeface = typeface
        type2_t.typeface = typeface
        type2_btn.typeface = typeface
        type2_time.typeface = typeface
        // Mark the play button of the article that is currently playing
        if (SPUtils.getInstance().getString("playerId") != null) {
            // The value stored under "playerId" is compared with this row's article_id. A null
            // stored value skips the comparison.
            // A recycled row's button may still be selected from another article.
            type2_btn.isSelected = SPUtils.getInstance().getString("playerId") == item.article_id
        }

        // is_big is never checked here, so an item flagged big still lands in the image or text
        // panel by thumb alone.
        if (item.thumb != "") {
            if (item.music == "") {
                type1_btn.visibility = View.GONE
                type2_btn.visibility = View.GONE
            } else {
                type1_btn.visibility = View.VISIBLE
                type2_btn.visibility = View.VISIBLE
            }
            type1_p.visibility = View.GONE
            type2_p.visibility = View.VISIBLE
            type3_p.visibility = View.GONE

            ImageUtils.loadImage(context, item.thumb, imgtype2)
            // publish_time follows the fixed prefix text directly, with no space in between.
            helper.setText(R.id.type2_t, item.title)
                .setText(
                    R.id.type2_time,
                    "\"\u8484缇雅\"  学习平台${item.publish_time}"
                )
                .addOnClickListener(R.id.type1_btn)
                .addOnClickListener(R.id.type2_btn)

        } else {
            if (item.music == "") {
                type1_btn.visibility = View.GONE
                type2_btn.visibility = View.GONE
            } else {
                type1_btn.visibility = View.VISIBLE
                type2_btn.visibility = View.VISIBLE
            }
            type1_p.visibility = View.VISIBLE
            type2_p.visibility = View.GONE
            type3_p.visibility = View.GONE
            // The text-only panel loads no image.
            helper.setText(R.id.type1_t, item.title)
                .setText(
                    R.id.type1_time,
                    "\"\u8484缇雅\"  学习平台${item.publish_time}"
                )
                .addOnClickListener(R.id.type1_btn)
                .addOnClickListener(R.id.type2_btn)
        }

    }
}
