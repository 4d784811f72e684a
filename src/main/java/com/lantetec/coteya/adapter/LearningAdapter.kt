/*
 * Renders a ranking list of UserRank rows, each with a one-based position, the user name, count
 * with a fixed suffix and a shortened name for the avatar.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.UserRank

class LearningAdapter(var context: Context) :
    BaseQuickAdapter<UserRank, BaseViewHolder>(R.layout.layout_learning_item) {


    override fun convert(helper: BaseViewHolder, item: UserRank) {

        // layoutPosition is zero-based, so the first row shows 1; the number follows list order,
        // not any UserRank field.
        helper.setText(R.id.index, (helper.layoutPosition + 1).toString())
            .setText(R.id.name, item.username)
            .setText(R.id.num, item.count + "积分")
            .setText(R.id.name_t, getNameImg(item.username))


    }

    // Short form of the user name shown in the avatar circle
    private fun getNameImg(username: String): String {
        when {
            username.length == 1 -> {
                return username
            }
            // For example, a three-character name drops its first character and keeps the last
            // two. Longer names also keep the last two, and an empty name yields "".
            username.length in 2..3 -> {
                return username.substring(1)
            }
            username.length > 3 -> {
                return username.substring(username.length - 2)
            }
            else -> return ""
        }
    }


}
