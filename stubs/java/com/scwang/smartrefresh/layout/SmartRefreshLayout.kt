// Stand-in for SmartRefreshLayout 1.x's layout (1.x is not served; the served 2.x needs Jetifier).
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * A container around one content child: pulled down at the content's top, it refreshes; when the content reaches its
 * bottom, it loads more. No header or footer is drawn.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private var downY = 0f
    private var pulling = false
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    /** A pull of 60dp starts a refresh. */
    private val trigger = 60 * resources.displayMetrics.density
    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    fun setOnRefreshListener(listener: OnRefreshListener) = apply { refreshListener = listener }
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) = apply { loadMoreListener = listener }
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) =
        apply { refreshListener = listener; loadMoreListener = listener }

    fun setEnableRefresh(enabled: Boolean) = apply { enableRefresh = enabled }
    fun setEnableLoadMore(enabled: Boolean) = apply { enableLoadMore = enabled }
    fun setNoMoreData(noMoreData: Boolean) = apply { this.noMoreData = noMoreData }
    fun finishRefresh() = apply { refreshing = false }
    fun finishLoadMore() = apply { loading = false }
    override fun finishLoadMoreWithNoMoreData() = apply { loading = false; noMoreData = true }

    fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing) return false
        post { refresh() }
        return true
    }

    private fun refresh() {
        if (refreshing) return
        refreshing = true
        noMoreData = false
        refreshListener?.onRefresh(this)
    }

    private fun loadMore() {
        val listener = loadMoreListener ?: return
        if (!enableLoadMore || loading || refreshing || noMoreData) return
        loading = true
        post { listener.onLoadMore(this) }
    }

    /** The content scrolled down by [dy]: loads more once it is at its bottom. */
    private fun scrolledDown(content: View, dy: Int) {
        if (dy > 0 && !content.canScrollVertically(1)) loadMore()
    }

    /** Watches the content's scrolling; a NestedScrollView's own listener slot is left to the app. */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RecyclerView) child.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = scrolledDown(child, dy)
        })
        else child.setOnScrollChangeListener { _, _, y, _, oldY -> scrolledDown(child, y - oldY) }
    }

    /** Watches every touch: a downward drag at the content's top is taken over as a pull; an upward one at its bottom loads more. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val c = content ?: return super.dispatchTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = event.y; pulling = false }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                if (!pulling && enableRefresh && !refreshing && !loading && dy > slop && !c.canScrollVertically(-1)) {
                    pulling = true
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (pulling) {
                    c.translationY = (dy - slop).coerceAtLeast(0f) / 2
                    return true
                }
                if (dy < -slop && !c.canScrollVertically(1)) loadMore()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                if (event.y - downY - slop >= trigger) refresh()
                c.animate().translationY(0f).start()
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
