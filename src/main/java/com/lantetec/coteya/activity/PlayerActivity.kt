/*
 * Plays an article's video at the top of the screen and shows the article page in a WebView, with
 * a paged comment list below and like, favourite, comment, delete and share actions. onCreate
 * reads url and title from the intent before initView, because the video option builder reads
 * both. initNews then wires the list, WebView and listeners and loads page 1 through initData.
 * Each network call sends the saved token, adds its subscription to the shared disposable, and
 * goes through RxScheduler.Obs_io_main; a status other than 200 shows the server message. The
 * page-1 response fills itemid, data, title and is_fx, which the like and share actions read
 * later.
 */
package com.lantetec.coteya.activity

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.NewsDetailAdapter
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.OkResponse
import com.lantetec.coteya.data.Review
import com.lantetec.coteya.dialog.DeleteDialog
import com.lantetec.coteya.dialog.ProgressLoading
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.YesOnClickListener
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.MyUTILS
import com.lantetec.coteya.utils.QuickClickUtils
import com.lantetec.coteya.utils.RenWuUtil
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.vondear.rxtool.RxKeyboardTool
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Timer

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>(), View.OnClickListener,
    OnRefreshLoadMoreListener {
    // The EditText that last held focus when a touch landed outside it. dispatchTouchEvent clears
    // its focus after hiding the keyboard.
    private var editText: EditText? = null
    override fun onClick(v: View?) {

    }

    override fun clickForFullScreen() {

    }


    // Returning true lets the base detail activity rotate the player with the device.
    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    // Set once the scroll view reaches its exact bottom, so the READ report is sent at most once
    // per screen.
    private var isXuexi: Boolean = false
    // Set once playback passes 96 percent, so the CREAD report is sent at most once.
    private var isWatched = false
    // This screen's requests, disposed when it is destroyed.
    private val disposable = CompositeDisposable()
    private var progressLoading: ProgressLoading? = null
    // Screen y of the scroll view, computed on first use in scrollByDistance. A value of 0 means
    // it has not been measured yet.
    var nestedScrollViewTop: Int = 0
    var timer: Timer? = null
    // Holds only comments posted from this screen through addReview. Page 1 clears it, and later
    // pages are checked against it so a posted comment is not listed twice.
    private var pinglunList = arrayListOf<Review>()
    // Used both as the video source and as the thumbnail image source in getGSYVideoOptionBuilder.
    private var url = ""
    // Starts as the intent title and is replaced by the server title on page 1. It serves as the
    // video title, the share description and the task-report title.
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        progressLoading = ProgressLoading.create(this)
        // Both extras are required. The !! throws if the launching intent left either one out.
        url = intent.getStringExtra("url")!!
        title = intent.getStringExtra("title")!!
        initView()
        initNews()
    }

    private fun initNews() {
        // Must be set before initData runs below, because the detail request is keyed on it.
        article_id = intent.getStringExtra("article_id")!!
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter


        // Comment likes pass type "2" and the item's position to dianz. The shared isClick flag
        // blocks a second like request, from any row or the header, until the first one answers.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                //item点赞
                R.id.click -> {
                    if (isClick) {
                        isClick = false
                        // An is_praise of "1" means the comment is already liked, so the click
                        // sends "cancel"; any other value sends "add".
                        if ((adapter.data[position] as Review).is_praise == "1") {
                            dianz((adapter.data[position] as Review).comment_id, "2", "cancel", null, null, view as TextView, position)
                        } else {
                            dianz((adapter.data[position] as Review).comment_id, "2", "add", null, null, view as TextView, position)
                        }

                    }
                }
                //删除
                R.id.delete -> {
                    //删除按钮
                    val deleteDialog = DeleteDialog(this, object :
                        YesOnClickListener {
                        override fun onYesClick(
                            dh: String?,
                            dialog: Dialog
                        ) {
                            //删除
                            delete((adapter.data[position] as Review).comment_id)
                            dialog.cancel()
                        }
                    })
                    deleteDialog.show()

                }
            }
        }
        initWeb()
        // On each layout change of the input, visible keyboard swaps lp1 for the send button, and
        // hidden keyboard swaps them back.
        et_content.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (MyUTILS.isSoftShowing(this)) {
                // The swap to the send button waits 50 ms on a worker thread and is then posted to
                // the UI thread, since views may only be changed there.
                thread {
                    Thread.sleep(50);
                    runOnUiThread {
                        send.visibility = View.VISIBLE
                        lp1.visibility = View.GONE
                    }
                }
            } else {
                lp1.visibility = View.VISIBLE
                send.visibility = View.GONE
            }

        }
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // 滚动到底部时记为已阅读
            if (!isXuexi && scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                RenWuUtil.bofangwanc(
                    this,
                    RenWuUtil.READ,
                    SPUtils.getInstance().getString("token"),
                    title,
                    article_id
                )
                isXuexi = true
            }
        })
        initData(true)
        //界面数据加载和点击事件
        onViewClick()
    }


    //初始化视频播放
    private fun initView() {
        detailPlayer.getTitleTextView().visibility = View.VISIBLE
        detailPlayer.getBackButton().visibility = View.VISIBLE
        // The fullscreen button is resized to 100×50 and the start button to 150×150 in pixels.
        // Each layoutParams object is written back so the new size takes effect.
        var fbk = detailPlayer.getFullscreenButton().layoutParams
        detailPlayer.getFullscreenButton().scaleType = ImageView.ScaleType.FIT_XY
        fbk.width = 100
        fbk.height = 50
        detailPlayer.getFullscreenButton().layoutParams = fbk
        var sk = detailPlayer.getStartButton().layoutParams
        sk.width = 150
        sk.height = 150
        detailPlayer.getStartButton().layoutParams = sk
        // The base class builds the player from getGSYVideoOptionBuilder here, which is why url
        // and title must be read before initView runs.
        initVideoBuilderMode()
        detailPlayer.getBackButton().setOnClickListener { onBackPressed() }
        detailPlayer.startAfterPrepared()
        detailPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            if (progress > 96 && !isWatched) {
                isWatched = true
                RenWuUtil.bofangwanc(
                    this,
                    RenWuUtil.CREAD,
                    SPUtils.getInstance().getString("token"),
                    title,
                    article_id
                )
            }
        }
    }
    //关闭定时器
    fun stopTimer() {
        // Cancels any running timer and drops it, so calling this twice or with no timer does
        // nothing.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }


    // Share permission from page 1. Only "1" shows the share controls and lets share open the
    // board.
    private var is_fx = ""
    // Server article id from page 1. The like button does nothing while this is still empty.
    private var itemid = ""//文章id
    // The article's html_url from page 1. The WebView loads it and it is used as the shared link.
    private var data = ""//文章路径
    /**
     * 界面事件点击
     */
    private fun onViewClick() {
        //发送评论
        send.click {
            // An empty comment only shows a toast. In both cases the input is cleared after the
            // click.
            if (et_content.text.toString() == "") {
                RxToast.normal("评论内容不能为空")
            } else {
                //发送评论
                addReview(article_id, et_content.text.toString())
            }
            et_content.setText("")
        }
        //点赞
        dianz.click {
            // The header like waits for both isClick and a loaded itemid. The current selected
            // state of dianz_img decides between "cancel" and "add".
            if (isClick) {
                if (itemid != "") {
                    isClick = false
                    if (dianz_img.isSelected) {
                        //发送取消点赞
                        dianz(itemid, "1", "cancel", dianz_img, dianz_text, null, null)
                    } else {
                        //发送点赞
                        dianz(itemid, "1", "add", dianz_img, dianz_text, null, null)
                    }

                }
            }

        }

        shouc.click {
            // Collecting runs only when QuickClickUtils.isFastClick() returns true and an article
            // id is present. The button's selected state picks "cancel" or "add".
            if (QuickClickUtils.isFastClick() && article_id != "") {
                // 收藏
                if (shouc.isSelected) {
                    shouc(article_id, "cancel")
                } else {
                    shouc(article_id, "add")
                }
            }
        }
    }

    /**
     * 初始化文章WebView
     */
    private fun initWeb() {
        val set: WebSettings = mWebView.settings
        set.defaultTextEncodingName = "utf-8"
        // No cache and JavaScript, DOM storage and file access enabled. Mixed content is always
        // allowed on API 21 and up, where the setting exists, so http resources still load inside
        // an https page.
        set.cacheMode = WebSettings.LOAD_NO_CACHE
        set.javaScriptEnabled = true
        set.allowFileAccess = true
        set.loadsImagesAutomatically = true
        set.setSupportZoom(false)
        set.loadWithOverviewMode = true
        set.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Loading and any refresh spinners stop once the page has finished.
                hideLoading()
                super.onPageFinished(view, url)
                // The WebView is re-measured with no width or height limit so it takes its full
                // content height inside the scroll view.
                val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                mWebView.measure(w, h)
            }
        }

    }

    /**
     * 加载文章
     */
    fun loadUrl(url: String) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            mWebView.loadUrl("http://" + url)
        else
            mWebView.loadUrl(url)
    }
    // Next comment page to request. Refresh sets it back to 1, and initData raises it only when a
    // page returns comments.
    private var page = 1
    // Size of the last comment page. onLoadMore treats fewer than 15 as the end of the list.
    private var limit =15
    var article_id = ""
    /**
     * 文章评论信息
     */
    private fun initData(showLoading: Boolean) {
        // The last argument to detail is always 0, and page selects the comment page. Loading is
        // shown only when asked for, since refresh and load-more have their own spinners.
        RetrofitClient.getInstance().api
            .detail(SPUtils.getInstance().getString("token"),
                article_id, page, 0)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Detail>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    if (showLoading) {
                        showLoading()
                    }
                }

                override fun onNext(t: BaseResponse<Detail>) {
                    // If UserUtils.isNotLogin returns true for this status, the response is
                    // dropped without touching the screen.
                    if (UserUtils.isNotLogin(
                            t.status,
                            this@PlayerActivity
                        )
                    ) return
                    if (t.status == 200) {
                        // Only page 1 fills the article header: like count and state, collect
                        // state, share visibility and the WebView URL. Later pages add comments
                        // only.
                        if (page == 1) {
                            itemid = t.result.info.article_id
                            //绑定数据
                            dianz_text.text = t.result.info.click
                            if (t.result.info.is_praise == "1") {
                                dianz_img.isSelected = true
                                dianz_text.isSelected = true
                            } else {
                                dianz_img.isSelected = false
                                dianz_text.isSelected = false
                            }
                            shouc.isSelected = t.result.info.is_collect == "1"
                            data = t.result.info.html_url
                            title = t.result.info.title
                            is_fx = t.result.info.is_fx
                            if (is_fx == "1") {
                                sharet.visibility = View.VISIBLE
                                fenxiang.visibility = View.VISIBLE
                            } else {
                                sharet.visibility = View.GONE
                                fenxiang.visibility = View.GONE
                            }
                            loadUrl(t.result.info.html_url)
                        }
                        //加载数据
                        limit = t.result.review.size
                        // Page 1 replaces the list and empties pinglunList. A later page drops any
                        // comment whose id matches one posted here. For example, if comment 42 was
                        // posted locally and page 2 also returns 42, only the other items are
                        // added.
                        if (page == 1) {
                            pinglunList.clear()
                            adapter.setNewData(t.result.review)
                        } else {
                            //去重
                            if (t.result.review.size > 0 && pinglunList.size > 0) {
                                var newData = ArrayList(t.result.review)
                                for (item1 in pinglunList) {
                                    for (item2 in t.result.review) {
                                        if (item1.comment_id == item2.comment_id)
                                            newData.remove(item2)
                                    }
                                }
                                adapter.addData(newData)
                            } else {
                                adapter.addData(t.result.review)
                            }
                        }
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        if (!t.result.review.isEmpty()) {
                            page++
                        }
                    }else{
                        RxToast.normal(t.msg)
                    }

                }

                // Errors are logged, shown as a toast and stop the loading state, so the refresh
                // spinners do not stay open.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                    hideLoading()
                }

            })
    }


    //-------------------- 视频播放 -------
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return detailPlayer
    }

    // Called by the base class. The same url feeds both the thumbnail loader and the video source,
    // and playback is cached while it plays.
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(this)
        ImageUtils.loadImage(this, url, imageView)
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(url)
            .setCacheWithPlay(true)
            .setVideoTitle(title)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    var builder: GSYVideoOptionBuilder =
        GSYVideoOptionBuilder()

    //点击输入框以外区域时收起软键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On a press, the keyboard is hidden and the input loses focus if the touch lands outside
        // the focused EditText. The press itself is still handed on normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isShouldHideInput(v, ev)) {
                RxKeyboardTool.hideKeyboard(this, v)
                if (editText != null) {
                    editText!!.clearFocus()
                }
            }
            return super.dispatchTouchEvent(ev)
        } else {
            // Other actions go to the window first and fall back to onTouchEvent, as the default
            // dispatch does.
            if (window.superDispatchTouchEvent(ev)) {
                return true
            }
            return onTouchEvent(ev)
        }
    }


    //判断点击位置是否在当前输入框之外
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        var isOutSide = false
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. The edges are exclusive: for a box at left 100 and width 500, x must be
        // between 101 and 599 to count as inside.
        if (v != null && v is EditText) {
            //当前正在输入
            editText = v
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left: Int = leftTop[0]
            val top: Int = leftTop[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            if (!(event.x > left && event.x < right && event.y > top && event.y < bottom)) {
                isOutSide = true
            }
        }
        return isOutSide
    }

    fun showLoading() {
        // progressLoading is created in onCreate, so these calls must not run before it.
        progressLoading!!.showLoading()
    }

    fun hideLoading() {
        progressLoading!!.hideLoading()
        // Both refresh and load-more are finished, because the caller does not track which one
        // started the request.
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    fun getResouseColor(colorId: Int): Int {
        return this.resources.getColor(colorId)
    }

    override fun onDestroy() {
        // Pending requests are cleared first so no callback touches views after teardown. The
        // WebView is then emptied and detached from its parent before destroy.
        disposable.clear()
        super.onDestroy()
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        mWebView.clearHistory()
        (mWebView.parent as ViewGroup).removeView(mWebView)
        mWebView.destroy()
    }

    // Created on first use, which is the binding in initNews.
    private val adapter: NewsDetailAdapter by lazy { NewsDetailAdapter(this) }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A short last page (for example 9 items) ends paging. Otherwise the current page is
        // requested.
        if(limit <15){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            initData(false)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets paging, so the next response rebuilds the header and replaces the list.
        page = 1
        initData(false)
    }

    /**
     * 点赞
     */

    private var isClick = true
    // Type "1" likes the article and needs wenImg and wenTxt. Any other type likes a comment and
    // needs itenTxt and position. The unused group may be null.
    fun dianz(
        itemId: String,
        type: String,
        status: String,
        wenImg: ImageView?, wenTxt: TextView?, itenTxt: TextView?, position: Int?
    ) {
        RetrofitClient.getInstance().api.praise(
            SPUtils.getInstance().getString("token"),
            itemId, type, status
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onComplete() {}
                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(
                            t.status,
                            this@PlayerActivity
                        )
                    ) return
                    if (t.status == 200) {
                        // Article likes change the shown count by one. Cancelling from 0 keeps 0,
                        // so "5" becomes "6" on add and "0" stays "0" on cancel.
                        if (type == "1") {
                            if (status == "add") {
                                wenImg!!.isSelected = true
                                wenTxt!!.isSelected = true
                                wenTxt.setText(
                                    "${wenTxt.text.toString().toInt() + 1}"
                                )
                            } else {
                                wenImg!!.isSelected = false
                                wenTxt!!.isSelected = false
                                if (wenTxt.text.toString().toInt() >= 1) {
                                    wenTxt.setText( "${wenTxt.text.toString().toInt() - 1}")
                                }
                            }
                        } else {
                            if (status == "add") {
                                // Comment likes change the adapter item itself, so the row keeps
                                // its count and state when it is rebound.
                                adapter.data[position!!].is_praise = "1"
                                adapter.data[position].click = adapter.data[position].click + 1
                                itenTxt!!.isSelected = true
                                adapter.notifyItemChanged(position)
                            } else {
                                adapter.data[position!!].is_praise = "0"
                                adapter.data[position].click = adapter.data[position].click - 1
                                itenTxt!!.isSelected = false
                                adapter.notifyItemChanged(position)
                            }
                        }
                    }else{
                        RxToast.normal(t.msg)
                    }
                    isClick = true
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    isClick = true
                    RxToast.normal(e.localizedMessage)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

            })
    }

    //删除评论
    fun delete(comment_id: String) {
        // Deletes a comment on the server. The row is removed only after a 200 response.
        RetrofitClient.getInstance().api.delReview(
            SPUtils.getInstance()
                .getString("token"), comment_id
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(
                            t.status,
                            this@PlayerActivity
                        )
                    ) return
                    if (t.status == 200) {
                        // The comment is found by its id, as the list may have changed while the
                        // request ran. It is also removed from pinglunList, so the duplicate check
                        // does not keep comparing against a deleted id.
                        adapter.data.removeAll { it.comment_id == comment_id }
                        adapter.notifyDataSetChanged()
                        //清除列表里的
                        var newPinglunList = arrayListOf<Review>()
                        for (item in pinglunList) {
                            if (item.comment_id != comment_id) {
                                newPinglunList.add(item)
                            }
                        }
                        pinglunList = newPinglunList
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    //发送评论
    fun addReview(article_id: String, content: String) {
        // A successful post is inserted at the top of the list and recorded in pinglunList for the
        // duplicate check. The scroll view then moves to the list.
        RetrofitClient.getInstance().api.addReview(
            SPUtils.getInstance()
                .getString("token"), article_id, content
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Review>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<Review>) {
                    if (UserUtils.isNotLogin(
                            t.status,
                            this@PlayerActivity
                        )
                    ) return
                    if (t.status == 200) {
                        //插入
                        adapter.addData(0, t.result)
                        adapter.notifyDataSetChanged()
                        pinglunList.add(t.result)
                        //滚动到评论列表位置

                        val location = IntArray(2)
                        // The list's screen y is passed to scrollByDistance, which turns it into a
                        // distance from the scroll view's top.
                        recyclerView.getLocationOnScreen(location)
                        scrollByDistance(location[1])
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }


    fun scrollByDistance(dy: Int) {
        if (nestedScrollViewTop == 0) {
            // 获取 NestedScrollView 距离屏幕顶部的距离
            val location = IntArray(2)
            scroll_view.getLocationOnScreen(location)
            nestedScrollViewTop = location[1]
        }
        // 需要滚动的距离
        val distance = dy - nestedScrollViewTop
        // 使用 fling 和 smoothScrollBy 方法滚动
        scroll_view.fling(distance)
        scroll_view.smoothScrollBy(0, distance)
    }



    //收藏
    fun shouc(article_id: String, status: String) {
        // The last argument to collect is always 1. On success the button's selected state follows
        // the status that was sent, so "add" selects it.
        RetrofitClient.getInstance().api.collect(
            SPUtils.getInstance()
                .getString("token"), article_id, status, 1
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(
                            t.status,
                            this@PlayerActivity
                        )
                    ) return
                    if (t.status == 200) {
                        shouc.isSelected = status == "add"
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    // Error and cancel show a toast. A finished share does nothing for any of the three targets.
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
            LogUtils.e("开始分享，分享的平台是：$platform")
        }

        override fun onResult(platform: SHARE_MEDIA) {
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                }
                SHARE_MEDIA.WEIXIN_CIRCLE -> {
                }
                SHARE_MEDIA.DINGTALK -> {
                }
            }

        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showShort("分享失败,失败的原因是${t}")
            LogUtils.e("分享失败,失败的原因是$t")
        }


        override fun onCancel(platform: SHARE_MEDIA) {
            ToastUtils.showShort("取消分享")
        }
    }

    /**
     *
     * 分享
     */
    fun share(view: View) {
        // Opens a board with three targets. Picking one shares data as a web link, with title as
        // its description and the launcher icon as its thumbnail.
        if (is_fx == "1") {
            ShareAction(this).withText("hello")
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK
                ).setShareboardclickCallback { snsPlatform, share_media ->
                    val web = UMWeb(data)
                    web.title = "示例应用"//标题
                    web.description = title//描述
                    web.setThumb(UMImage(this, R.mipmap.ic_launcher1))
                    ShareAction(this).withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(umShareListener).share()
                }.open()
        } else {
            RxToast.normal("该文章不可分享")
        }

    }

}
