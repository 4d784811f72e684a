/*
 * Lists WarZone1 groups, each with a nested list of WarZone entries drawn by WarZoneNextAdapter.
 * Nested data lives in dataMap, keyed by the row's layout position as text, so the id given to
 * setMapData must be that position, such as "0" for the first row.
 */
package com.lantetec.coteya.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.WarZone
import com.lantetec.coteya.data.WarZone1

import java.util.ArrayList
import java.util.HashMap

class WarZoneNextOneAdapter(var context:Context) : BaseQuickAdapter<WarZone1, BaseViewHolder>(R.layout.layout_warzone_next_one_item) {
    private val dataMap: HashMap<String, ArrayList<WarZone>> = HashMap()

    override fun convert(helper: BaseViewHolder, item: WarZone1) {

        val recytwo = helper.getView<RecyclerView>(R.id.recyclerView_nex)
        // A new WarZoneNextAdapter is built on every bind; setMapData only stores data, so a row
        // shows it the next time it is bound.
        if (dataMap[helper.layoutPosition.toString()] != null) {
            val nextAdapter = WarZoneNextAdapter()
            recytwo.layoutManager = LinearLayoutManager(context)
            recytwo.isNestedScrollingEnabled = false
            recytwo.adapter = nextAdapter
            nextAdapter.setNewData(dataMap[helper.layoutPosition.toString()]!!)
        } else {
            // A recycled row may still hold another row's nested list.
            recytwo.adapter = null
        }
        helper.setText(R.id.title,item.name)
    }

    fun setMapData(id: String, datas: ArrayList<WarZone>) {
        dataMap[id] = datas
    }

    /**
     * Returns the live map, so changes made by callers affect later binds.
     */
    fun getMap(): HashMap<String, ArrayList<WarZone>> {
        return dataMap
    }

}
