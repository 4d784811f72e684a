/*
 * Shows the user's points records as a paged list with pull-to-refresh and load-more. initView
 * sets up the list and the refresh layout, then loads page 1. Each successful reply shows the
 * balance, then replaces or appends rows and advances page. onRefresh rewinds page to 1, and
 * onLoadMore stops once a page comes back empty. The overridden hideLoading runs on completion or
 * error and ends whichever refresh or load-more animation is showing.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.IntegralAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.IntegralHome
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_integral.*

class IntegralActivity : BaseActivity(), OnRefreshLoadMoreListener {

    // Next page to request. It moves on only after a reply with status 200, so a failed request is
    // retried for the same page.
    private var page=1
    // Row count of the last page. Starting at 15 keeps the first load-more from being refused
    // before any reply arrives.
    private var limit = 15

    private val adapter: IntegralAdapter by lazy { IntegralAdapter() }

    override fun getLayoutId()= R.layout.activity_integral

    override fun initView() {
        toolbarTitle.text = "积分明细"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter=adapter
        smart_refresh.setOnRefreshLoadMoreListener(this)
        getData()
    }

    private fun getData() {
        RetrofitClient.getInstance().api.integral(getToken(),page).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<IntegralHome>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<IntegralHome>) {
                if (UserUtils.isNotLogin(t.status,this@IntegralActivity)){
                    return
                }
                if (t.status == 200) {
                    // An empty page sets limit to 0, and the next onLoadMore then ends with no
                    // more data.
                    limit=t.result.list.size
                    jifen.text=t.result.jifen
                    if (page==1){
                        adapter.setNewData(t.result.list)
                    }else{
                        adapter.addData(t.result.list)
                    }
                    page++
                }else{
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
        if (limit == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            getData()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

}
