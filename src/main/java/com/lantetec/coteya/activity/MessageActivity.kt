/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more, and marks messages
 * as read on the server. getData and getDataT share the page counter, replacing the list when page
 * is 1 and appending otherwise. read either updates one row or, for type 1, resets page and
 * reloads from the first page. The overridden hideLoading closes both refresh indicators whenever
 * a request ends.
 */
package com.lantetec.coteya.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.MessageAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Message
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity(), OnRefreshLoadMoreListener {
    private val adapter: MessageAdapter by lazy {
        MessageAdapter()
    }
    // Next page to request; it starts at 1, each non-empty response advances it, and onRefresh and
    // a type 1 read set it back to 1 so the next response replaces the list instead of being
    // appended.
    private var page: Int = 1

    override fun initView() {
        smart_refresh.setOnRefreshLoadMoreListener(this)
        val empty = layoutInflater.inflate(R.layout.activity_empty, null)
        // Attached before the first load so an empty first page shows this layout instead of a
        // blank list.
        adapter.setEmptyView(empty)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // A tap sends type 0 with that row's browse_id; position is passed through so the success
        // handler can update the same row.
        adapter.setOnItemClickListener { _, _, position ->
            read(0, adapter.data[position].browse_id, position)
        }
        getData()
    }

    // type selects the outcome on success: 1 reloads the whole list from page 1, any other value
    // flags only the row at position as read; position is used only by that per-row path.
    fun read(type: Int, id: String, position: Int) {
        RetrofitClient.getInstance().api.readMsg(getToken(), id, type)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<String>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<String>) {
                        if (UserUtils.isNotLogin(t.status, this@MessageActivity)) return
                        if (t.status == 200) {
                            if (type == 1) {
                                page = 1
                                getDataT()
                            } else {
                                adapter.data[position].is_read = "1"
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    fun getData() {
        RetrofitClient.getInstance().api.userMsg(getToken(), page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<Message>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    // Unlike getDataT, this shows the loading indicator, so loads from initView,
                    // onRefresh and onLoadMore show progress.
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<Message>>) {
                        if (UserUtils.isNotLogin(t.status, this@MessageActivity)) return
                        if (t.status == 200) {
                            if (page == 1) {
                                adapter.setNewData(t.result)
                            } else {
                                adapter.addData(t.result)
                            }
                            // Example: page 1 returns 10 messages, so the list is replaced and
                            // page becomes 2; an empty page 2 adds nothing, page stays 2 and
                            // load-more ends with no more data.
                            if (t.result.size > 0) {
                                page += 1
                            } else {
                                smart_refresh.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    // Same page fetch and list handling as getData, but it never calls showLoading; read calls it
    // after setting page to 1.
    fun getDataT() {
        RetrofitClient.getInstance().api.userMsg(getToken(), page)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<Message>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<Message>>) {
                        if (UserUtils.isNotLogin(t.status, this@MessageActivity)) return
                        if (t.status == 200) {
                            if (page == 1) {
                                adapter.setNewData(t.result)
                            } else {
                                adapter.addData(t.result)
                            }
                            if (t.result.size > 0) {
                                page += 1
                            } else {
                                smart_refresh.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    override fun getLayoutId() = R.layout.activity_message

    // Runs when any request completes or fails, so the pull-to-refresh and load-more animations
    // stop however the call ends.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData()
    }

    fun yidu(view: View) {
        // Type 1 with an empty id and position 0; the type 1 success path ignores position and
        // reloads from page 1.
        read(1, "", 0)
    }

    fun shanchu(view: View) {

    }


}
