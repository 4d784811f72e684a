/*
 * Lists the sub-levels of a war zone and expands each row into its member list on demand. initView
 * reads title, level and war_zone from the intent, and getTable loads the rows into
 * WarZoneNextOneAdapter. A row click either builds a member adapter and calls getNextData, or
 * toggles a list that is already loaded. The adapter's map, keyed by the row position as a string,
 * records which rows have loaded. Member clicks open WarZoneDetailActivity, or MoreWarActivity for
 * the appended "gd" entry.
 */
package com.lantetec.coteya.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.WarZoneNextAdapter
import com.lantetec.coteya.adapter.WarZoneNextOneAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.WarZone
import com.lantetec.coteya.data.WarZone1
import com.lantetec.coteya.data.WarZone2
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_war_zone_next.*

import org.jetbrains.anko.startActivity

class WarZoneNextActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    override fun initView() {
        val title = intent.getStringExtra("title")
        val level = intent.getStringExtra("level")
        val war_zone = intent.getStringExtra("war_zone")
        toolbarTitle.text = title
        titlet.text = title
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // level and war_zone must be present in the intent, because the !! throws otherwise.
        getTable(level!!, war_zone!!)
    }

    override fun getLayoutId() = R.layout.activity_war_zone_next
    private val adapter by lazy {
        WarZoneNextOneAdapter(this)
    }


    private fun getTable(level: String, war_zone: String) {
        // Rows come from level_change for the given level. The war_zone from the intent is copied
        // into every row so that getNextData can query members for each row.
        RetrofitClient.getInstance().api.level_change(getToken(), level).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<WarZone2>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<WarZone2>>) {
                    if (UserUtils.isNotLogin(t.status, this@WarZoneNextActivity))
                        return
                    when (t.status) {
                        200 -> {
                            val arrayList = ArrayList<WarZone1>()
                            t.result.forEach {
                                arrayList.add(
                                    WarZone1(
                                        getToken(),
                                        war_zone,
                                        it.name,
                                        it.level,
                                        false
                                    )
                                )
                            }
                            adapter.setNewData(arrayList)

                            // With no sub-levels the layput_p container is hidden, and nothing in
                            // this class shows it again.
                            if (arrayList.size == 0)
                                layput_p.visibility = View.GONE

                        }
                        else -> RxToast.normal(t.msg)
                    }
                }

                // Errors only log and toast, so the list keeps whatever rows it already had.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Both views are looked up inside the clicked row: ll_p is the container that gets shown
        // or hidden, and recyclerView_nex receives that row's members.
        val ll = this.adapter.getViewByPosition(recyclerView, position, R.id.ll_p) as LinearLayout
        val memberList =
            this.adapter.getViewByPosition(recyclerView, position, R.id.recyclerView_nex) as RecyclerView

        // members of a row are loaded once, on its first click
        if (this.adapter.getMap()[position.toString()] == null) {
                // The adapter is attached to the row's nested list now, before any data arrives,
                // and getNextData fills it in.
                val adapters = WarZoneNextAdapter()

                memberList.layoutManager = LinearLayoutManager(context)
                memberList.isNestedScrollingEnabled = false
                memberList.adapter = adapters
                adapters.setOnItemClickListener { adapter, view, index ->
                    // "gd" marks the appended entry that opens the full member list
                    if (adapters.data[index].user_id == "gd") {
                        // The title extra is taken from the clicked sub-level row, not from the
                        // member entry.
                        context.startActivity<MoreWarActivity>("war_zone" to adapters.data[index].username,"level" to adapters.data[index].level,"title" to this@WarZoneNextActivity.adapter.data[position].name)
                    } else
                        context.startActivity<WarZoneDetailActivity>("user_id" to adapters.data[index].user_id)
                }

                getNextData(adapters, position, ll)

            } else {
                val members = this.adapter.getMap().get(position.toString())
                // An empty cached list means the row has no members, so clicks on it never expand
                // anything.
                if (members!!.size == 0) {
                    return
                } else {
                    // isshow mirrors the row's visibility, so the next click flips it back.
                    if (this.adapter.data[position].isshow) {
                        ll.visibility = View.GONE
                        this.adapter.data[position].isshow = false
                    } else {
                        ll.visibility = View.VISIBLE
                        this.adapter.data[position].isshow = true
                    }
                }
            }

        }

    /**
     * Fetches members using the clicked row's war_zone and level. It fills the nested adapter,
     * caches the result in the outer adapter's map and toggles the row open or closed.
     */
    private fun getNextData(adapters: WarZoneNextAdapter, position: Int, ll: LinearLayout) {
        RetrofitClient.getInstance().api.member(
            getToken(),
            adapter.data[position].war_zone,
            adapter.data[position].level
        ).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<WarZone>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(zone: BaseResponse<ArrayList<WarZone>>) {
                    if (UserUtils.isNotLogin(zone.status, this@WarZoneNextActivity))
                        return
                    when (zone.status) {
                        200 -> {
                            // long lists get an extra "gd" entry leading to the full list
                            if(zone.result.size>=100)
                                zone.result.add(WarZone("gd",this@WarZoneNextActivity.adapter.data[position].war_zone,this@WarZoneNextActivity.adapter.data[position].level))
                            adapters.setNewData(zone.result)
                            // The map is written only on a 200 response. After an error or any
                            // other status the entry stays null, so the next click fetches again
                            // with a fresh adapter.
                            this@WarZoneNextActivity.adapter.setMapData(position.toString(), zone.result)
                            // Returning here leaves an empty row unchanged, and the cached empty
                            // list makes later clicks on it return early too.
                            if (zone.result.size == 0) {
                                return
                            }
                            // The first successful load toggles the row exactly as later clicks do
                            // in onItemClick.
                            if (this@WarZoneNextActivity.adapter.data[position].isshow) {
                                ll.visibility = View.GONE
                                this@WarZoneNextActivity.adapter.data[position].isshow = false
                            } else {
                                ll.visibility = View.VISIBLE
                                this@WarZoneNextActivity.adapter.data[position].isshow = true

                            }
                        }
                        else -> RxToast.normal(zone.msg)
                    }

                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {

                }
            })
    }


}
