/*
 * Lists items in a pull-to-refresh container whose refresh and load-more callbacks are registered
 * but empty. So pulling or loading more runs no code of this class, and the adapter keeps whatever
 * it has.
 */
package com.lantetec.coteya.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.NewsDetailAdapter
import com.lantetec.coteya.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity(), OnRefreshLoadMoreListener,
    OnLoadMoreListener {
    // Empty body: no data is fetched and no call here ends the refresh animation.
    override fun onRefresh(refreshLayout: RefreshLayout) {
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }
    override fun getLayoutId(): Int = R.layout.activity_test
    override fun initView() {
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        recyclerView.layoutManager=LinearLayoutManager(this)
        // First access to the lazy adapter, so it is built here with this activity as context.
        recyclerView.adapter=adapter
    }

    private val adapter:NewsDetailAdapter by lazy {
        NewsDetailAdapter(this)
    }
}
