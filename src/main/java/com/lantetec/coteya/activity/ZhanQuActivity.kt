/*
 * Shows one zone level as two lists: members from api.member and sub-zones from api.level_change,
 * each requested once from initView with the "level" and "war_zone" extras. Every reply first
 * passes through UserUtils.isNotLogin, and handling stops when it returns true. On status 200 the
 * members are wrapped as WarZone1 rows and appended to adapter, while the sub-zones replace
 * adaptero's data. Tapping a member opens WarZoneDetailActivity, and tapping a sub-zone opens
 * either another ZhanQuActivity or WarZoneNextActivity, depending on its level, so these screens
 * can nest.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.WarZone2Adapter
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
import kotlinx.android.synthetic.main.activity_zhan_qu.*
import org.jetbrains.anko.startActivity

class ZhanQuActivity : BaseActivity() {
    /**
     * Member list, backed by the WarZone1 rows that getData builds.
     */
    private val adapter by lazy { WarZoneNextOneAdapter(this) }
    /**
     * Sub-zone list, holding the WarZone2 items that getTable loads.
     */
    private val adaptero by lazy { WarZone2Adapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_zhan_qu
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        val level = intent.getStringExtra("level")//当前级别
        val war_zone = intent.getStringExtra("war_zone")
        titlet.text = title
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The extra named "user_id" carries the tapped row's war_zone value.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity<WarZoneDetailActivity>(
                "user_id" to (adapter.data[position] as WarZone1).war_zone
            )
        }
        adaptero.setOnItemClickListener { adapter, view, position ->
            if (adaptero.data[position].level == "10") {
                startActivity<WarZoneNextActivity>(
                    "title" to adaptero.data[position].name,
                    "level" to adaptero.data[position].level,
                    "war_zone" to adaptero.data[position].id
                )
            } else if (adaptero.data[position].level == "9") {
                startActivity<ZhanQuActivity>(
                    "title" to adaptero.data[position].name,
                    "level" to adaptero.data[position].level,
                    "war_zone" to adaptero.data[position].id
                )
            } else {
                startActivity<WarZoneNextActivity>(
                    "title" to adaptero.data[position].name,
                    "level" to adaptero.data[position].level,
                    "war_zone" to adaptero.data[position].id
                )
            }
        }
        // Both lists sit in this screen's layout, and the fixed-size hint lets RecyclerView skip
        // resizing itself when their contents change.
        recyclerView.setHasFixedSize(true)
        otherRecyclerView.layoutManager = LinearLayoutManager(this)
        otherRecyclerView.adapter = adaptero
        otherRecyclerView.setHasFixedSize(true)
        // Both extras are asserted non-null here, so a missing "level" or "war_zone" throws before
        // either request starts. The two requests are independent, and their replies may arrive in
        // either order.
        getData(level!!, war_zone!!)
        getTable(level)

    }

    private fun getTable(level: String) {
        val api = RetrofitClient.getInstance().api
        api.level_change(token, level).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<WarZone2>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                // Errors only log and show a toast; the sub-zone list keeps whatever it already
                // held.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                // Nothing to do on completion, since no loading indicator was shown for this
                // request.
                override fun onComplete() {
                }

                override fun onNext(t: BaseResponse<ArrayList<WarZone2>>) {
                    // When isNotLogin returns true, the reply is dropped without touching either
                    // list.
                    if (UserUtils.isNotLogin(t.status,this@ZhanQuActivity)){
                        return
                    }
                    if (t.status == 200) {
                    // Replaces the sub-zone data entirely with the returned items.
                    adaptero.setNewData(t.result)
                } else {
                RxToast.normal(t.msg)
            }
            }
            })

    }


    fun getData(level: String, war_zone: String) {
        val api = RetrofitClient.getInstance().api
        api.member(token, war_zone, level).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<WarZone>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                // Errors only log and show a toast; no loading state needs ending, because
                // onSubscribe showed none.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }

                override fun onNext(t: BaseResponse<ArrayList<WarZone>>) {
                    if (UserUtils.isNotLogin(t.status,this@ZhanQuActivity)){
                        return
                    }
                    if (t.status == 200) {
                        // Each returned WarZone becomes a WarZone1 that carries the current token,
                        // its user_id, username and level, and false as its last argument.
                        val members = arrayListOf<WarZone1>()
                        for (item in t.result) {
                            members.add(
                                WarZone1(
                                    token,
                                    item.user_id,
                                    item.username,
                                    item.level,
                                    false
                                )
                            )
                        }
                        // addData appends instead of replacing, so each successful call adds to
                        // the rows already shown; initView calls this once.
                        adapter.addData(members)

                    } else {
                        RxToast.normal(t.msg)
                    }
                }
            })

    }


}
