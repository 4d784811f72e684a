/*
 * Binds one calendar day cell, marking it selected when isselector is anything but "0" and showing
 * its day text; blank padding cells carry an empty day.
 */
package com.lantetec.coteya.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.QDay

class QianDao2Adapter : BaseQuickAdapter<QDay,BaseViewHolder>(R.layout.layout_qiandao2_item) {
    override fun convert(helper: BaseViewHolder, item: QDay) {
        val sign = helper.getView<TextView>(R.id.text)
        sign.setSelected(item.isselector!="0")
        helper.setText(R.id.text,item.day)
    }
}
