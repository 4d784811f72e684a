/*
 * Shows exchange records as a paged list, with pull-to-refresh and load-more handled by
 * smart_refresh. ininData requests exchange_log(token, page): page 1 replaces the adapter's data,
 * later pages are appended, and page then advances. limit keeps the size of the last page, and
 * onLoadMore stops paging once a page comes back with fewer than 15 items. onRefresh goes back to
 * page 1. The hideLoading override also ends the refresh and load-more animations, so every call
 * of hideLoading stops them.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.DuiHuanAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ExchangeLog
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_dui_huan_ji_lu.*

class DuiHuanJiLuActivity : BaseActivity(), OnRefreshLoadMoreListener {

    // The adapter is created on first access, in initView, once context is available.
    private val adapter by lazy {
        DuiHuanAdapter(context)
    }
    // The next page to request; it advances only after a status-200 response, so a failed request
    // is retried with the same page.
    private var page = 1
    // Starts at 15 so the first load-more is allowed.
    private var limit = 15

    override fun initView() {
        toolbarTitle.text = "兑换记录"
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        smart_refresh.setOnRefreshLoadMoreListener(this)
        ininData()
    }

    private fun ininData() {
        RetrofitClient.getInstance().api.exchange_log(token, page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<ExchangeLog>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<ExchangeLog>>) {
                        if (UserUtils.isNotLogin(t.status, this@DuiHuanJiLuActivity)) {
                            return
                        }
                        if (t.status == 200) {
                            // For example, 15 items lets the next load-more fetch again, while 7
                            // items ends paging.
                            limit = t.result.size
                            // page is 1 on the first load and after a refresh, so both replace the
                            // list instead of appending.
                            if (page == 1) {
                                adapter.setNewData(t.result)
                            }else{
                                adapter.addData(t.result)
                            }
                            page++
                        } else {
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

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A page shorter than 15 items means the last page was reached
        if (limit < 15) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            ininData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // limit is not reset here; the page-1 response overwrites it.
        page = 1
        ininData()
    }

    // Called from onComplete and onError, so both end the refresh and load-more animations.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dui_huan_ji_lu
    }

}
