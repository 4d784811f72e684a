/*
 * Renders one WarZone entry either as the chakangd view alone or as a content block with the
 * username and a short text getNameImg derives from it.
 */
package com.lantetec.coteya.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.WarZone
import com.lantetec.coteya.view.ScaleTextView

class WarZoneNextAdapter : BaseQuickAdapter<WarZone, BaseViewHolder>(R.layout.layou_war_next){

    override fun convert(helper: BaseViewHolder, item: WarZone) {
        val ll_content = helper.getView<LinearLayout>(R.id.content)
        val chakangd = helper.getView<ScaleTextView>(R.id.chakangd)
        // The literal user_id "gd" marks this entry; every other value shows the content block.
        if (item.user_id=="gd") {
            chakangd.setVisibility(View.VISIBLE)
            ll_content.setVisibility(View.GONE)
        }else {
            chakangd.setVisibility(View.GONE)
            ll_content.setVisibility(View.VISIBLE)
        }


        helper.setText(R.id.title,item.username)
                .setText(R.id.username,getNameImg(item.username))
    }

       /**
        * Length 1 returns the name, 2 or 3 drops the first character ("abc" gives "bc"), longer
        * names keep characters 1 and 2 ("abcd" gives "bc"), and an empty name gives an empty
        * string.
        */
       private fun getNameImg(username:String):String{
        var userimg:String = ""
        when (username.length) {
            1 -> userimg = username
            2,3 -> userimg = username.substring(1)
            else -> if (username.length>3)
                userimg = username.substring(1, 3)
    }
        return userimg
}

}
