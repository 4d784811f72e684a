/*
 * Shows a list of opening records fetched page by page from the vip_order API. Pull-to-refresh is
 * the only way a request starts: initView calls autoRefresh, onRefresh resets page to 1, and
 * getData loads that page. On a 200 response getData fills the adapter and moves the page counter
 * forward. The overridden hideLoading stops the refresh animation whether the request succeeds or
 * fails.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.QuanYiJiLu
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_by_ji_lu.*

class ByJiLuActivity : BaseActivity(), OnRefreshLoadMoreListener {
    // Left empty because initView turns load-more off, so this callback never starts a request.
    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    // Created lazily, so initView and getData share one instance; getData replaces or extends its
    // data.
    private val adapter by lazy { ChongZhiJiLuAdapter() }
    override fun getLayoutId(): Int = R.layout.activity_by_ji_lu
    // Sent to vip_order as the page number; onRefresh sets it to 1 and each non-empty 200 response
    // moves it up by one.
    private var page = 1
    override fun initView() {
        toolbarTitle.text = "开通记录"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        smartRefreshLayout.setOnRefreshListener(this)
        smartRefreshLayout.setEnableLoadMore(false)
        // autoRefresh triggers onRefresh, so the first load goes through the same path as a manual
        // pull.
        smartRefreshLayout.autoRefresh()
    }

    fun getData() {
        RetrofitClient.getInstance().api.vip_order(token, page).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<java.util.ArrayList<QuanYiJiLu>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ArrayList<QuanYiJiLu>>) {
                    // If UserUtils.isNotLogin returns true for this status, the response is
                    // dropped and the list is left unchanged.
                    if (UserUtils.isNotLogin(t.status, this@ByJiLuActivity)) return
                    // A status other than 200 changes nothing and shows no message.
                    if (t.status == 200) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh that returns 5 records replaces the list and leaves page at 2.
                        if (page == 1) {
                            adapter.setNewData(t.result)
                        } else adapter.addData(t.result)

                        // An empty result marks the list as having no more data. Any other result
                        // moves page forward for the next request.
                        if (t.result.size == 0) smartRefreshLayout.finishLoadMoreWithNoMoreData() else page++
                    }
                }

            })
    }

    // Called from both onComplete and onError, so the refresh and load-more indicators stop in
    // either case.
    override fun hideLoading() {
        super.hideLoading()
        smartRefreshLayout.finishLoadMore()
        smartRefreshLayout.finishRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.page = 1
        getData()
    }

    class ChongZhiJiLuAdapter :
        BaseQuickAdapter<QuanYiJiLu, BaseViewHolder>(R.layout.layout_chongzhi_item) {
        /**
         * Each row shows the order number, the time it was added and the price prefixed with a
         * yuan sign.
         */
        override fun convert(helper: BaseViewHolder, item: QuanYiJiLu) {
            helper.setText(R.id.title, item.order_sn)
                .setText(R.id.create_time, item.add_time)
                .setText(R.id.money, "¥" + item.price)
        }
    }

}
