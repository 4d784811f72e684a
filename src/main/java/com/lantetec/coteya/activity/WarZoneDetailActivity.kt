/*
 * Shows one user's study record as a paged list with pull-to-refresh and load-more. initView reads
 * the user id and fetches page 1. getData requests the current page, then either replaces or
 * appends the list and advances page. onLoadMore and onRefresh both go through getData, and
 * hideLoading stops both refresh animations once a request ends.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.IntegralAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Study_info
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_war_zone_detail.*

class WarZoneDetailActivity : BaseActivity(),OnRefreshLoadMoreListener {
    private var user_id = ""
    private val adapter by lazy {
        IntegralAdapter()
    }
    override fun getLayoutId() = R.layout.activity_war_zone_detail
    // This is the next page to request, starting at 1. onRefresh resets it and each successful
    // response advances it.
    private var page = 1
    // After the first response this holds the size of the last page received. Its starting value
    // only needs to be nonzero so that load-more is allowed.
    private var limit = 15
    override fun initView() {
        // The !! throws if the activity is started without a user_id extra.
        user_id = intent.getStringExtra("user_id")!!
        smart_refresh.setOnRefreshLoadMoreListener(this)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        getData(false)
    }

    // Stops the refresh and load-more indicators together, because the same request path serves
    // both gestures.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    fun getData(isload: Boolean) {
        RetrofitClient.getInstance().api.study_info(getToken(), user_id, page).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<Study_info>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                // Load-more shows its own footer animation, so the loading view only appears for
                // the first load and for refreshes.
                if (!isload)
                    showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<Study_info>) {
                if (UserUtils.isNotLogin(t.status, this@WarZoneDetailActivity))
                    return
                when (t.status) {
                    200 -> {
                        // The header fields are updated only on the first load and on refreshes.
                        if (!isload)
                        {
                            number.text = t.result.count
                            title1.text = t.result.username
                        }
                        // an empty page means there is nothing more to load
                        limit = t.result.detail.size
                        // For example, page 1 returns 15 items and replaces the list, so page
                        // becomes 2. If page 2 then returns 0 items, limit becomes 0 and the next
                        // onLoadMore stops with no more data.
                        if(page == 1) adapter.setNewData(t.result.detail) else adapter.addData(t.result.detail)
                        page++
                    }
                    else -> RxToast.normal(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if(limit == 0)
        {
            smart_refresh.finishLoadMoreWithNoMoreData()
        }
        else
            getData(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData(false)
    }


}
