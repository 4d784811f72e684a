// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (1.x is not served; the served 2.x needs Jetifier).
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishLoadMoreWithNoMoreData(): RefreshLayout
}
