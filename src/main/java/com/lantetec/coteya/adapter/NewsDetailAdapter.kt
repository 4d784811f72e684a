/*
 * Binds each Review to a comment row and derives a short avatar label from the username. The
 * delete icon appears only when is_user is "1", the like view's selected state follows is_praise,
 * and both views are registered as child click targets for the hosting screen.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.Review

class NewsDetailAdapter(var context: Context) : BaseQuickAdapter<Review, BaseViewHolder>(R.layout.layout_news_detail_item) {
    override fun convert(helper: BaseViewHolder, item: Review) {
        val click = helper.getView<TextView>(R.id.click)
        val delete = helper.getView<ImageView>(R.id.delete)
        if (item.is_user == "1") {
            delete.visibility = View.VISIBLE
        } else {
            delete.visibility = View.GONE
        }
        click.setSelected(item.is_praise == "1")
        val nameImg = getNameImg(item.username)
        helper.setText(R.id.name, "*"+nameImg)
            .setText(R.id.title, item.content)
            .setText(R.id.icon_img, nameImg)
            .setText(R.id.click, item.click.toString())
            .setText(R.id.time, item.add_time)
            .addOnClickListener(R.id.click)
            .addOnClickListener(R.id.delete)
    }
    /**
     * Picks the avatar text by name length: a length of 1 keeps the whole name ("A"), 2 to 3 drops
     * the first character ("ABC" to "BC"), and 4 or more keeps the last two ("ABCDE" to "DE"); an
     * empty name gives "".
     */
    private fun getNameImg(username: String): String {
        var nameImg = ""
        if (username.length == 1) {
            nameImg=username
        }
        if (username.length >= 2 && username.length < 4) {
            nameImg=username.substring(1)
        }
        if (username.length > 3) {
            val length = username.length
            nameImg=username.substring(length - 2)
        }
        return nameImg
    }
}
