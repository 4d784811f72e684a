/*
 * Lists members for a war zone and level taken from the launching intent, paging them with
 * pull-to-refresh and load-more and opening a detail screen for a tapped member. getData fetches
 * the current page, replaces the list on page 1 and appends otherwise, then advances page only
 * when results came back. The overridden hideLoading ends both indicators after each request
 * finishes or fails.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.WarZoneNextAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.WarZone
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_more_war.*

import org.jetbrains.anko.startActivity

class MoreWarActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapter: WarZoneNextAdapter by lazy {
        WarZoneNextAdapter()
    }
    /**
     * Next page to request; onRefresh sets it back to 1, and an empty response leaves it
     * unchanged.
     */
    private var page: Int = 1
    private var warZone = ""
    private var level = ""

    override fun initView() {
        // Both extras are asserted non-null, so starting this screen without war_zone or level
        // throws here.
        warZone = intent.getStringExtra("war_zone")!!
        level = intent.getStringExtra("level")!!
        toolbarTitle.text = intent.getStringExtra("title")
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            getContext().startActivity<WarZoneDetailActivity>("user_id" to adapter.data[position].user_id)
        }
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.member(getToken(), warZone, level, page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<WarZone>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    // This request never calls showLoading; only hideLoading runs when it ends.
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<WarZone>>) {
                        if (UserUtils.isNotLogin(t.status, this@MoreWarActivity)) return
                        if (t.status == 200) {
                            if (page == 1) {
                                adapter.setNewData(t.result)
                            } else {
                                adapter.addData(t.result)
                            }
                            // Example: page 1 returns 20 members, so the list is replaced and page
                            // becomes 2; an empty page 2 adds nothing and marks load-more as
                            // having no more data.
                            if (t.result.size == 0) {
                                smart_refresh.finishLoadMoreWithNoMoreData()
                            } else {
                                page += 1
                            }
                        } else {
                            // Non-200 statuses show the server's msg; a logged-out status already
                            // returned early above.
                            RxToast.normal(t.msg)
                        }

                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                })
    }

    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun getLayoutId() = R.layout.activity_more_war

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }


}
