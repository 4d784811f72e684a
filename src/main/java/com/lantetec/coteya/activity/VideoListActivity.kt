/*
 * Plays a vertically paging video feed, opened with a bundle that carries the starting list,
 * position, page number and cat_id. When the view snaps to an item, that item's player starts and
 * its cover is hidden after 300 ms. Snapping near the end of the list fetches the next page
 * through getData. Refresh and load-more also go through getData, which shares page, limit and
 * fetching to decide what to request and when to stop. A like tap toggles through dianz, and
 * canClick lets only one like request run at a time. Pause, resume and destroy are forwarded to
 * the adapter and to MainActivity.
 */
package com.lantetec.coteya.activity

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.VideoListAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.StatusBarUtil
import com.lantetec.coteya.view.EmptyControlVideo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_video_list.*

/**
 * @describe video
 */
class VideoListActivity : BaseActivity(),OnRefreshLoadMoreListener {
    var bundle:Bundle?=null
    val adapter by lazy {
        VideoListAdapter(this,getToken())
    }
    // Next page to request. It is replaced by the bundle's page in initView and advanced only
    // after a non-empty result.
    private var page=1
    // Size of the most recent batch. Starting from mData.size means an opening list shorter than
    // 15 ends load-more at once.
    private var limit=15
    // The page getData is fetching, 0 when none: a second call for that page before it answers is
    // dropped, so a snap near the end and a load-more do not both append it.
    private var fetching=0
    // An empty cat_id turns off refresh and load-more entirely.
    private var cat_id=""
    // Cleared on a like tap and set again on every success, failure status or error in dianz, so
    // taps during a request are ignored.
    private var canClick=true
    // Position whose player was last started here. Starting it at the bundle position means
    // snapping onto the opening item does not restart it from this code.
    var oldPos=0
    override fun initView() {
        bundle=this.intent.getBundleExtra("videos")
        // Precondition: the bundle must carry cat_id, or the !! throws.
        cat_id= bundle!!.getString("cat_id")!!
        val pos=bundle!!.getInt("position")
        page=bundle!!.getInt("page")
        // Precondition: "videos" must hold an ArrayList<VideoList>; the unchecked cast does not
        // check the element type.
        val mData=bundle!!.get("videos") as ArrayList<VideoList>
        limit=mData.size
        oldPos=pos
        recyclerViewVideo.layoutManager = LinearLayoutManager(this)
        recyclerViewVideo.adapter = adapter
        adapter.onItemChildClickListener=
            BaseQuickAdapter.OnItemChildClickListener { _, childView, position ->
                if (childView.id==R.id.dianzanImg&&canClick){
                    canClick=false
                    // "1" marks the item as already liked, so the tap sends "cancel"; any other
                    // value sends "add".
                    if (adapter.data[position].is_fabulous=="1"){
                        dianz(position,adapter.data[position].article_id,"cancel",childView)
                    }else {
                        dianz(position,adapter.data[position].article_id,"add",childView)
                    }
                }
            }
        GravityPagerSnapHelper(Gravity.END, object : GravitySnapHelper.SnapListener {
            override fun onSnap(position: Int) {
                // Returns null when the item's view is not laid out; in that case the snap is
                // ignored and oldPos is not updated.
                val playerView = adapter.getViewByPosition(
                    recyclerViewVideo,
                    position, R.id.player
                )
                if (playerView != null) {
                    if (position!=oldPos) {
                        val mPlayer=playerView as EmptyControlVideo
                        mPlayer.setUp(
                            adapter.data[position].music,
                            true, ""
                        )
                        mPlayer.startPlayLogic()
                        mPlayer.playTag = "play"
                        val fenmian=adapter.getViewByPosition(recyclerViewVideo, position, R.id.fenmian)
                        if (fenmian != null) {
                            // The cover stays visible for the player's first 300 ms before being
                            // hidden.
                            Handler().postDelayed({
                                fenmian.visibility=View.GONE
                            }, 300)
                        }
                        oldPos=position
                        // With 15 items, snapping to position 13 or 14 requests more. The fetching
                        // guard stops this from duplicating a load-more for the same page.
                        if (position>=adapter.itemCount-2){
                            getData()
                        }
                    }
                }
            }
        }).apply { snapLastItem = false }.attachToRecyclerView(recyclerViewVideo)
        adapter.setNewData(mData)
        recyclerViewVideo.scrollToPosition(pos)
        recyclerViewVideo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only position 0 is handled here. It uses the same oldPos check as the snap
                    // listener, so an item that is already playing is not set up again.
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position==0) {
                        val playerView = adapter.getViewByPosition(
                            recyclerViewVideo,
                            position, R.id.player
                        )
                        if (playerView != null) {
                            if (position!=oldPos) {
                                val mPlayer=playerView as EmptyControlVideo
                                mPlayer.setUp(
                                    adapter.data[position].music,
                                    true, ""
                                )
                                mPlayer.startPlayLogic()
                                mPlayer.playTag = "play"
                                val fenmian=adapter.getViewByPosition(recyclerViewVideo, position, R.id.fenmian)
                                if (fenmian != null) {
                                    Handler().postDelayed({
                                        fenmian.visibility=View.GONE
                                    }, 300)
                                }
                                oldPos=position
                            }
                        }
                    }
                }
            }
        })
        if (cat_id==""){
            smart_refresh.setEnableLoadMore(false)
            smart_refresh.setEnableRefresh(false)
        }else{
            smart_refresh.setOnRefreshLoadMoreListener(this)
        }
        // Paired with MainActivity.start in onDestroy.
        MainActivity.paush3()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.onFinish()
        MainActivity.start()
    }
    override fun onPause() {
        super.onPause()
        adapter.onPaush()
    }
    override fun onResume() {
        super.onResume()
        adapter.onResume()
    }
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this)
    }
    // If the last batch was below 15 (for example, 9 items), no further page is requested.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (limit<15){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            getData()
        }
    }

    // Resetting page to 1 makes onNext replace the list instead of appending. If a page-1 fetch is
    // already running, this call is dropped.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        adapter.setOnce(true)
        page=1
        getData()
    }
     private fun getData(){
        if (fetching==page) return
        fetching=page
        RetrofitClient.getInstance().api.indexVideo(getToken(),cat_id,page).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<List<VideoList>>> {
                override fun onComplete() {
                    // Clearing fetching on complete or error lets the same page be requested
                    // again.
                    fetching=0
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    fetching=0
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }

                override fun onNext(t: BaseResponse<List<VideoList>>) {
                    if (t.status == 200) {
                        // Kept for onLoadMore's check against 15.
                        limit=t.result.size
                        if (page==1){
                            adapter.setNewData(t.result)
                        }else{
                            adapter.addData(t.result)
                        }
                        // An empty page leaves page unchanged, so the next call asks for the same
                        // page again.
                        if (!t.result.isNullOrEmpty()){
                            page++
                        }
                    } else RxToast.normal(t.msg)
                }
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
            })
    }
    // Sends the like or unlike for the item at pos. On success it updates that item's local count
    // and flag and the tapped view's selected state and text. Precondition: the tapped view is a
    // TextView.
    private fun dianz(pos:Int,id:String,type:String,textView: View){
        RetrofitClient.getInstance().api.fabulous(getToken(),id,type).compose(RxScheduler.Obs_io_main())
            .subscribe(object: Observer<BaseResponse<String>>{
                override fun onNext(t: BaseResponse<String>) {
                    if (t.status==200){
                        canClick=true
                        if (type=="add") {
                            adapter.data[pos].is_fabulous="1"
                            adapter.data[pos].click+=1
                            textView.isSelected=true
                            (textView as TextView).text=adapter.data[pos].click.toString()
                        }else{
                            adapter.data[pos].click-=1
                            adapter.data[pos].is_fabulous="0"
                            textView.isSelected=false
                            (textView as TextView).text=adapter.data[pos].click.toString()
                        }
                    }else{
                        canClick=true
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    canClick=true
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

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    // Both getData outcomes call this, so the refresh and load-more indicators stop whether the
    // fetch succeeded or failed.
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

}
