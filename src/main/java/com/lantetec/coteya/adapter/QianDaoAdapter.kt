/*
 * Renders one month per row as a nested seven-column grid of QDay cells shown through
 * QianDao2Adapter. Each bind rebuilds the shared datas list: leading blanks, then one cell per
 * day, marked when its zero-padded number appears in isQiandao.
 */
package com.lantetec.coteya.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.QDay
import com.lantetec.coteya.data.QianDaoDay

class QianDaoAdapter(val context: Context): BaseQuickAdapter<QianDaoDay,BaseViewHolder>(R.layout.layout_qiandao_item) {
    /**
     * Shared across binds and cleared at the start of each convert, so it holds only the cells of
     * the row being bound.
     */
    val datas = ArrayList<QDay>()
    override fun convert(helper: BaseViewHolder, item: QianDaoDay) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        val adapter = QianDao2Adapter()

        recyclerView.layoutManager = GridLayoutManager(context,7)
        recyclerView.adapter = adapter
        datas.clear()

        // empty cells before the first day of the month
        for (i in 1 until item.where){
            // Adds where minus one blanks, so where 3 puts day 1 in the third column; where 1 or
            // less adds none.
            datas.add(QDay("","","0"))
        }
        if(item.isQiandao!=null){
            for (i in 1..item.days.toInt()){
                if(item.isQiandao!!.contains(chengge(i.toString()))){
                    datas.add(QDay("",i.toString(),"1"))
                }else{
                    datas.add(QDay("",i.toString(),"0"))
                }
            }
        }else{
            for (i in 1..item.days.toInt()){
                datas.add(QDay("",i.toString(),"0"))
            }
        }
        adapter.addData(datas)
        helper.setText(R.id.title,item.year+"年"+item.yue+"月")
    }

    // zero-pads a day number to two digits
    fun chengge(string: String):String {
        return if(string.length<2){
            "0"+string
        }else{
            string
        }
    }
}
