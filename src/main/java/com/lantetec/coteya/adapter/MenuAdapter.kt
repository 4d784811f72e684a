/*
 * Renders a list of menu labels, drawing the row at position pos in red5 and every other row in
 * black.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.utils.TypeFaceUtils

class MenuAdapter(var context: Context, var pos: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_menu_item) {
    val typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")

    override fun convert(helper: BaseViewHolder, item: String) {
        var title = helper.getView<TextView>(R.id.title)
        title.typeface = typeface
        // A label of four or more characters gets 13sp; for example, a three-character label stays
        // at 14sp.
        if (item.length >= 4) {
            title.textSize = 13F
        } else {

            title.textSize = 14F
        }
        // pos is read on each bind, so after changing it the adapter must be notified before the
        // rows recolor.
        if (helper.layoutPosition == pos) {
            title.setTextColor(context.getColor(R.color.red5))

        } else {
            title.setTextColor(context.getColor(R.color.black))
        }
        helper.setText(R.id.title, item)
    }
}
