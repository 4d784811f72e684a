/*
 * Shows each War item's name in the title view of layout_warzone_item and binds nothing else.
 */
package com.lantetec.coteya.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.War

class WarZoneAdapter : BaseQuickAdapter<War, BaseViewHolder>(R.layout.layout_warzone_item) {
    override fun convert(helper: BaseViewHolder, item: War) {
        helper.setText(R.id.title,item.name)
    }

}
