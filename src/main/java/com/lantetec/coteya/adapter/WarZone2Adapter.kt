/*
 * Binds each WarZone2 item's name into the activitytitle text view of layout_war2_bg, showing no
 * other fields.
 */
package com.lantetec.coteya.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.WarZone2

class WarZone2Adapter : BaseQuickAdapter<WarZone2, BaseViewHolder>(R.layout.layout_war2_bg) {
    override fun convert(helper: BaseViewHolder, item: WarZone2) {
        helper.setText(R.id.activitytitle,item.name)
    }

}
