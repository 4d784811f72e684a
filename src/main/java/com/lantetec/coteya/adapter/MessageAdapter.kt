/*
 * Binds each Message to a list row, toggling an unread marker from is_read and filling in the
 * name, time and content.
 */
package com.lantetec.coteya.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.Message

class MessageAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.layout_message_item) {
        override fun convert(helper: BaseViewHolder, item: Message) {
            val d = helper.getView<TextView>(R.id.d)
            // Only "1" hides the marker; INVISIBLE keeps its space so the row text stays aligned,
            // and any other value shows it.
            if(item.is_read=="1"){
                d.visibility=View.INVISIBLE
            }else{
                d.visibility=View.VISIBLE
            }
            helper.setText(R.id.name,item.username)
                .setText(R.id.time,item.add_time)
                .setText(R.id.content,item.content)

        }
}
