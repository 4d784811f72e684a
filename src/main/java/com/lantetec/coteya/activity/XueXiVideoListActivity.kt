/*
 * Lists the articles of one category, whose id comes from the "id" extra, in a pull-to-refresh,
 * load-more list, and opens the player for a tapped item. Refresh resets page to 1 and calls
 * getData(); load-more calls it with the current page. A successful reply replaces the list when
 * page is 1 and is appended otherwise, and page advances only after a non-empty reply. A tap
 * checks the "is_vip" preference: members go through getData(article_id) to Player2Activity, and
 * other users get a toast and are sent to HuiYuanActivity.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.XueXiListAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.ListOther
import com.lantetec.coteya.data.News
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_xue_xi_video_list.*
import org.jetbrains.anko.startActivity

class XueXiVideoListActivity:BaseActivity(),OnRefreshLoadMoreListener {
    private val adapter by lazy { XueXiListAdapter(this) }
    /**
     * Next page to request; starts at 1, is reset by onRefresh and is advanced after each
     * non-empty page.
     */
    private var page = 1
    private var cat_id = ""
    override fun getLayoutId(): Int {
      return R.layout.activity_xue_xi_video_list
    }
    override fun initView() {
        // The non-null assertion makes opening this screen without an "id" extra throw here.
        cat_id = intent.getStringExtra("id")!!
        smart_refresh.setOnRefreshLoadMoreListener(this)
        adapter.emptyView = layoutInflater.inflate(R.layout.activity_empty, null)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Fires onRefresh, which makes the first request, so initView needs no direct getData
        // call.
        smart_refresh.autoRefresh()
        adapter.setOnItemClickListener { adapter, view, position ->
            val isVip = SPUtils.getInstance().getString("is_vip")
            // Only the exact string "1" counts as a member; any other value, a missing one
            // included, takes the else branch.
            if (isVip=="1"){
                // The position indexes the adapter's data, which is cast to News to read
                // article_id.
                getData((adapter.data[position]as News).article_id)
            }else{
                RxToast.normal("会员才能观看!!")
                context!!.startActivity<HuiYuanActivity>()
            }
        }

    }

    fun getData() {
        val api = RetrofitClient.getInstance().api
        api.indexOthers(token, cat_id,"", page).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ListOther>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ListOther>) {
                    if (t.status==200){
                        // An empty page shows the no-more-data footer. For example, if page 3
                        // returns no items, page stays at 3 and further load-more is stopped.
                        if (t.result.list.isEmpty()){
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }
                        // Page 1 replaces the whole list, so a refresh drops the earlier pages;
                        // later pages are appended.
                        if (page==1){
                            adapter.setNewData(t.result.list)
                        }else{
                            adapter.addData(t.result.list)
                        }
                        if (t.result.list.isNotEmpty()){
                            page++
                        }else{
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * Overridden so that every path that hides the loading indicator, the error path included,
     * also stops the refresh and load-more animations.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    /**
     * Overload that fetches one article's detail and, on status 200, passes its link, id and title
     * to Player2Activity; any other status is ignored without a message.
     */
    fun getData(article_id: String) {
        val api = RetrofitClient.getInstance().api
        api.detail(token, article_id, 1, 1).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Detail>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
                override fun onNext(t: BaseResponse<Detail>) {
                    if (t.status == 200) {
                        context!!.startActivity<Player2Activity>(
                            "url" to t.result.info.link,"article_id" to article_id,
                            "title" to t.result.info.title
                        )
                    }
                }

                // A failure logs, shows the message as a toast and stops the list animations; no
                // navigation happens.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                    hideLoading()
                }
            })
    }
}
