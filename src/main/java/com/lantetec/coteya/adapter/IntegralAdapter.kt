/*
 * Shows each Integral record as a row of content, a signed total and add_time.
 */
package com.lantetec.coteya.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.Integral

class IntegralAdapter() :
    BaseQuickAdapter<Integral, BaseViewHolder>(R.layout.layout_integral_item) {


    override fun convert(helper: BaseViewHolder, item: Integral) {
        var total = ""
        // Only type "1" counts as a gain; any other value, even empty, shows as a deduction. For
        // example, total "5" with type "2" becomes "-5".
        if (item.type == "1") {
            total = "+" + item.total
        } else {

            total = "-" + item.total
        }

        helper.setText(R.id.title, item.content)
            .setText(R.id.num, total)
            .setText(R.id.time, item.add_time)
    }


}
