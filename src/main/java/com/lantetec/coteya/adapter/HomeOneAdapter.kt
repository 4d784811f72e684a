/*
 * Binds News items to a row layout that holds four alternative panels, and exactly one of them is
 * made visible per bind. Items with is_big "1" use the type4 panel; otherwise a non-empty thumb
 * selects the type2 image panel, and anything else gets the text-only type1 panel. The type3 panel
 * is always hidden. Buttons show only when music is non-empty and are registered as child click
 * targets for the screen that handles item child clicks. The subtitle joins a fixed prefix, an
 * optional comment count and publish_time.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.News
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.TypeFaceUtils

class HomeOneAdapter(var context: Context) :
    BaseQuickAdapter<News, BaseViewHolder>(R.layout.layout_hone_one_item) {
    /**
     * Created once per adapter and applied on every bind to the title, button and time views of
     * the three panels in use.
     */
    val typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")

    override fun convert(helper: BaseViewHolder, item: News) {
        var type1_p = helper.getView<LinearLayout>(R.id.type1_p)
        var type2_p = helper.getView<LinearLayout>(R.id.type2_p)
        var type3_p = helper.getView<LinearLayout>(R.id.type3_p)
        var type4_p = helper.getView<LinearLayout>(R.id.type4_p)
        var imgtype2 = helper.getView<ImageView>(R.id.imgtype2)
        var imgtype4 = helper.getView<ImageView>(R.id.imgtype4)
        var type1_btn = helper.getView<TextView>(R.id.type1_btn)
        var type2_btn = helper.getView<TextView>(R.id.type2_btn)
        var type4_btn = helper.getView<TextView>(R.id.type4_btn)
        var type1_t = helper.getView<TextView>(R.id.type1_t)
        var type2_t = helper.getView<TextView>(R.id.type2_t)
        var type4_t = helper.getView<TextView>(R.id.type4_t)
        var type2_time = helper.getView<TextView>(R.id.type2_time)
        var type1_time = helper.getView<TextView>(R.id.type1_time)
        var type4_time = helper.getView<TextView>(R.id.type4_time)
        var imageA = helper.getView<ImageView>(R.id.imageA)
        var imageB = helper.getView<ImageView>(R.id.imageB)
        var imageC = helper.getView<ImageView>(R.id.imageC)
        type1_t.typeface = typeface
        type2_t.typeface = typeface
        type4_t.typeface = typeface
        type1_btn.typeface = typeface
        type2_btn.typeface = typeface
        type4_btn.typeface = typeface
        type1_time.typeface = typeface
        type2_time.typeface = typeface
        type4_time.typeface = typeface

        // A comment of "0" yields an empty string, so no count appears in the subtitle. For
        // example, "12" becomes "12" followed by a one-character suffix.
        var comment = ""
        if (item.comment != "0") {
            comment = item.comment + "评"
        } else {
            comment = ""

        }

        // is_big is checked before thumb, so a big item takes the type4 panel even when thumb is
        // empty.
        if (item.is_big == "1") {
            if (item.music == "") {
                // Only type4_btn is toggled here, since type1_btn and type2_btn sit in hidden
                // panels.
                type4_btn.visibility = View.GONE
            } else {
                type4_btn.visibility = View.VISIBLE
            }
            type1_p.visibility = View.GONE
            type2_p.visibility = View.GONE
            type3_p.visibility = View.GONE
            type4_p.visibility = View.VISIBLE
            ImageUtils.loadImage(context, item.thumb, imgtype4)
            // Every branch registers all three buttons, whichever panel is visible.
            helper.setText(R.id.type4_t, item.title)
                .setText(
                    R.id.type4_time,
                    "\"\u8484缇雅\"学习平台  ${comment}  ${item.publish_time}"
                )
                .addOnClickListener(R.id.type1_btn)
                .addOnClickListener(R.id.type2_btn)
                .addOnClickListener(R.id.type4_btn)


        } else if (item.thumb != "") {
            // In the image panel, type1_btn and type2_btn are toggled together even though type1_p
            // is hidden.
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
            type4_p.visibility = View.GONE
            ImageUtils.loadImage(context, item.thumb, imgtype2)
            helper.setText(R.id.type2_t, item.title)
                .setText(
                    R.id.type2_time,
                    "\"\u8484缇雅\"学习平台  ${comment}  ${item.publish_time}"
                )
                .addOnClickListener(R.id.type1_btn)
                .addOnClickListener(R.id.type2_btn)
                .addOnClickListener(R.id.type4_btn)
        } else {
            if (item.music == "") {
                type2_btn.visibility = View.GONE
                type1_btn.visibility = View.GONE
            } else {
                type2_btn.visibility = View.VISIBLE
                type1_btn.visibility = View.VISIBLE
            }
            type1_p.visibility = View.VISIBLE
            type2_p.visibility = View.GONE
            type3_p.visibility = View.GONE
            type4_p.visibility = View.GONE
            // The text-only panel loads no image.
            helper.setText(R.id.type1_t, item.title)
                .setText(
                    R.id.type1_time,
                    "\"\u8484缇雅\"学习平台  ${comment}  ${item.publish_time}"
                )
                .addOnClickListener(R.id.type1_btn)
                .addOnClickListener(R.id.type2_btn)
                .addOnClickListener(R.id.type4_btn)
        }

    }
}
