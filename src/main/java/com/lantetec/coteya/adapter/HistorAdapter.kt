/*
 * Renders a history list in which each History row is either a day header or an entry, chosen by
 * whether title_time is empty. Both kinds of check box appear only while isshow_check is set.
 * Their state lives on the History objects, so clicks write to the item and later binds read it
 * back. A header click updates every entry that shares its day and then rebinds the whole list.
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
import com.lantetec.coteya.data.History
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.utils.TypeFaceUtils

class HistorAdapter(private val context: Context) :
    BaseQuickAdapter<History, BaseViewHolder>(R.layout.layout_histor_item) {
    /**
     * Loaded once per adapter and applied to both title views on every bind.
     */
    val typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")

    override fun convert(helper: BaseViewHolder, item: History) {
        var isSelector = helper.getView<ImageView>(R.id.isSelector)
        var isSelectorT = helper.getView<ImageView>(R.id.isSelector_t)
        var title = helper.getView<TextView>(R.id.title_t)
        var title2 = helper.getView<TextView>(R.id.title)
        title.typeface = typeface
        title2.typeface = typeface
        var title_p = helper.getView<LinearLayout>(R.id.title_p)
        var content_p = helper.getView<LinearLayout>(R.id.content_p)
        if (item.isshow_check) {
            isSelector.visibility = View.VISIBLE
            isSelectorT.visibility = View.VISIBLE
        } else {
            isSelector.visibility = View.GONE
            isSelectorT.visibility = View.GONE
        }
        // A non-empty title_time makes a header row that restores only the header check state. For
        // example, title_time "" makes an entry row that shows title instead.
        if (item.title_time != "") {
            title_p.visibility = View.VISIBLE
            content_p.visibility = View.GONE
            isSelectorT.isSelected = item.title_is_check
            helper.setText(R.id.title_t, item.title_time)
        } else {
            title_p.visibility = View.GONE
            content_p.visibility = View.VISIBLE
            isSelector.isSelected = item.content_is_check
            helper.setText(R.id.title, item.title)

        }

        // An entry click flips only this item's content_is_check and its own view. The header's
        // title_is_check and the other rows stay as they are, so no rebind follows.
        isSelector.click {
            if (item.content_is_check) {
                item.content_is_check = false
                isSelector.isSelected = false
            } else {
                item.content_is_check = true
                isSelector.isSelected = true
            }


        }
        // Toggling a day header applies the same check state to every entry of that day
        isSelectorT.click {
            if (item.title_is_check) {
                item.title_is_check = false
                isSelectorT.isSelected = false
                data.forEach {
                    if (it.day == item.day) {
                        it.content_is_check = false
                    }
                }
                // The matching entries may be other visible rows still drawn with the old state,
                // so every row is rebound.
                notifyDataSetChanged()
            } else {
                item.title_is_check = true
                isSelectorT.isSelected = true
                data.forEach {
                    if (it.day == item.day) {
                        it.content_is_check = true
                    }
                }
                notifyDataSetChanged()

            }

        }
    }

    private var once: Boolean = true

}
