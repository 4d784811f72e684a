/*
 * Shows a paged, pull-to-refresh list of videos for the category in d, and lets each row be liked
 * or unliked. initView sets up the RecyclerView, item clicks and the SmartRefreshLayout listener.
 * getData requests the page held in page, replaces the list when that is 1 and appends otherwise,
 * and moves page on only after a non-empty result. limit keeps the size of the last result so
 * onLoadMore knows when to stop paging, and canClick allows only one like request at a time. Every
 * subscription is added to disposable, and hideLoading closes both the refresh and the load-more
 * indicators.
 */
package com.lantetec.coteya.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.HuiYuanActivity
import com.lantetec.coteya.activity.VideoListActivity
import com.lantetec.coteya.adapter.VideoAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseFragment
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

class VideoNextFragment(val d: ClassifyTitleData) : BaseFragment(),
    OnRefreshLoadMoreListener {

    /**
     * Created on first access, so requireActivity() is only called once the fragment is attached.
     */
    val adapter: VideoAdapter by lazy { VideoAdapter(requireActivity()) }

    /**
     * Next page to request; onRefresh resets it to 1 and it goes up after each non-empty response.
     */
    private var page = 1
    /**
     * Size of the last page received. It starts at 15 so the first load-more is not blocked, and
     * onLoadMore treats anything below 15 as the last page.
     */
    private var limit = 15
    /**
     * False while a like request is in flight; child clicks are ignored until onNext or onError
     * sets it back.
     */
    private var canClick = true

    override fun initView(view: View?) {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The player opens only when the stored is_vip string equals "1". It gets the whole loaded
        // list, the tapped position, the category and the current page, packed into one Bundle
        // under the "videos" extra. Otherwise a toast is shown and HuiYuanActivity is started.
        adapter.setOnItemClickListener { adapters, _, position ->
            val sPUtils = SPUtils.getInstance()
            if (sPUtils.getString("is_vip") == "1") {
                val data = adapters.data as ArrayList<VideoList>
                val bundle = Bundle()
                bundle.putInt("position", position)
                bundle.putString("cat_id", d.cat_id)
                bundle.putInt("page", page)
                bundle.putParcelableArrayList("videos", data)
                requireContext().startActivity<VideoListActivity>("videos" to bundle)
            } else {
                RxToast.normal("会员才能观看!!")
                requireContext().startActivity<HuiYuanActivity>()
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (canClick) {
                canClick = false
                // The row's current is_fabulous value picks the action: "1" sends cancel, anything
                // else sends add.
                if (adapter.data[position].is_fabulous == "1") {
                    dianz(position, adapter.data[position].article_id, "cancel", view)
                } else {
                    dianz(position, adapter.data[position].article_id, "add", view)
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnRefreshLoadMoreListener(this)

    }

    override fun fetchData() {
    }

    fun OneGetData() {
        getData(false)
    }

    fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    /**
     * Sends the like action for one article and, on status 200, updates the row's model and the
     * tapped view in place rather than rebinding the adapter. For example, click 12 with action
     * add becomes 13, is_fabulous becomes "1", and the view is selected and shows 13.
     */
    private fun dianz(pos: Int, articleId: String, action: String, view: View) {
        RetrofitClient.getInstance().getApi().fabulous(
            getToken(),
            articleId, action
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onNext(t: BaseResponse<String>) {
                    if (t.status == 200) {
                        canClick = true
                        if (action == "add") {
                            adapter.data[pos].is_fabulous = "1"
                            adapter.data[pos].click++
                            view.isSelected = true
                            (view as TextView).text = adapter.data[pos].click.toString()
                        } else {
                            adapter.data[pos].click--
                            adapter.data[pos].is_fabulous = "0"
                            view.isSelected = false
                            (view as TextView).text = adapter.data[pos].click.toString()
                        }
                    } else {
                        // canClick is reset on this outcome too, so a rejected request does not
                        // lock the like buttons.
                        canClick = true
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    canClick = true
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
            })
    }

    /**
     * Both finish calls are made whichever gesture started the request, since getData does not
     * track which one did.
     */
    fun hideLoading() {
        (activity as BaseActivity).hideLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
    }

    private fun getData(isOne: Boolean) {
//        token,cat_id,page
        RetrofitClient.getInstance().getApi().indexVideo(
            getToken(),
            d.cat_id,
            page
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<List<VideoList>>> {
                override fun onNext(t: BaseResponse<List<VideoList>>) {
                    if (t.status == 200) {
                        // Stored for onLoadMore: a short page, say 7 items, makes the next
                        // load-more end paging.
                        limit = t.result.size
                        //删除时间
                        t.result.forEach {
                            it.time = ""
                        }
                        // page still holds the value that was requested, so 1 means a first load
                        // or refresh and the list is replaced.
                        if (page == 1) {
                            adapter.setNewData(t.result)
                        } else {
                            adapter.addData(t.result)
                        }
                        // An empty page leaves page unchanged, but limit is then 0, so onLoadMore
                        // stops paging anyway.
                        if (t.result.isNotEmpty()) {
                            page++
                        }
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }

                // Loading and refresh states are cleared here after a 200 or non-200 response, and
                // in onError on failure.
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    if (isOne) {
                        showLoading()
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_next
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: page 1 returns 15 items, page becomes 2 and this branch fetches page 2; if that
        // returns 9, limit becomes 9 and the next swipe ends paging.
        if (limit < 15) {
            refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
        } else {
            getData(false)

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Starting again from 1 makes getData replace the list instead of appending to it.
        page = 1
        getData(false)
    }

}
