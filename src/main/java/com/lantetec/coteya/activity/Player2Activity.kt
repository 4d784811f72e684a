/*
 * Plays one video article, shows the article's web page under the player, and lists its comments
 * in a pull-to-refresh list inside a scroll view. initView reads the intent extras, then initNews
 * wires the list, WebView, keyboard and scroll listeners and starts the first detail request, and
 * initPlayer starts playback. The detail reply for page 1 fills the like and collect state, the
 * share flag and the page link. Each later page appends comments. Like, collect, comment and
 * delete requests all go through RetrofitClient, and their subscriptions are added to the shared
 * disposable container. Task reports through RenWuUtil are sent at most once per screen: one when
 * the video plays through and one when the page is scrolled to the bottom.
 */
package com.lantetec.coteya.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.NewsDetailAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.OkResponse
import com.lantetec.coteya.data.Review
import com.lantetec.coteya.dialog.DeleteDialog
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.YesOnClickListener
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.MyUTILS
import com.lantetec.coteya.utils.QuickClickUtils
import com.lantetec.coteya.utils.RenWuUtil
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_player2.*
import java.util.Timer
import kotlin.concurrent.thread

class Player2Activity : BaseActivity(), View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Set after the READ task is reported on reaching the bottom of the scroll view, so that
     * report is sent at most once for this screen.
     */
    private var isXuexi = false
    /**
     * Guards the CREAD report in the progress listener so it fires once even though onProgress
     * keeps arriving.
     */
    private var isWatched = false
    /**
     * Cached screen y of scroll_view, used by scrollByDistance. A value of 0 means it has not been
     * measured yet.
     */
    var nestedScrollViewTop: Int = 0
    var timer: Timer? =null
    /**
     * Holds only comments posted from this screen by addReview. It is cleared when page 1 loads.
     * Later pages drop any comment whose comment_id is already here, because that comment was
     * already put at the top of the list.
     */
    private var pinglunList = ArrayList<Review>()
    /**
     * The !! calls throw if the url or title extra is missing. initNews runs first, so article_id
     * is set before the player exists. The title read here is replaced by the server's title when
     * page 1 arrives.
     */
    override fun initView() {
        url = intent.getStringExtra("url")!!
        title = intent.getStringExtra("title")!!
        initNews()
        initPlayer()
    }

    /**
     * The article id from the page 1 detail reply. It stays empty until then, so the article like
     * button does nothing before the first reply.
     */
    private var itemid = ""
    /**
     * The html_url from the detail reply, which share() uses as the shared web link.
     */
    private var data=""
    /**
     * The share flag from the detail reply. Only "1" shows the share views and lets share() open
     * the share board.
     */
    private var is_fx=""
    private var url = ""
    private var title = ""
    fun initPlayer() {
        video_item_player.setGSYVideoProgressListener(object : GSYVideoProgressListener {
            override fun onProgress(progress: Long, secProgress: Long, currentPosition: Long, duration: Long) {
                // Once progress passes 96 the video counts as played through, and the viewing task
                // is reported once, with the current title and article_id.
                if(progress>96&&!isWatched){
                    isWatched=true
                    RenWuUtil.bofangwanc(this@Player2Activity, RenWuUtil.CREAD, SPUtils.getInstance().getString("token"),title,article_id)
                }
            }
        })
        video_item_player.backButton.setOnClickListener { this.finish() }
        video_item_player.titleTextView.visibility = View.VISIBLE
        video_item_player.backButton.visibility = View.VISIBLE

        video_item_player.fullscreenButton.setOnClickListener {
            video_item_player.startWindowFullscreen(
                context,
                false,
                true
            )
        }
        video_item_player.startButton.setOnClickListener {
            video_item_player.playe()
        }
        video_item_player.setAutoFullWithSize(true);
        video_item_player.setReleaseWhenLossAudio(false);
        video_item_player.setShowFullAnimation(true);
        video_item_player.setIsTouchWiget(true);

        // The same url is used for the cover and the video source. performClick below goes through
        // the startButton handler set above, so playback starts as soon as the screen opens.
        video_item_player.loadCoverImage(url, -1);
        video_item_player.setUpLazy(url, true, null, null, title);
        video_item_player.startButton.performClick()
    }

    /**
     * Read from the intent in initNews. It is used by the detail, comment and collect requests and
     * by both task reports.
     */
    var article_id = ""
    private fun initNews() {
        article_id = intent.getStringExtra("article_id")!!
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Handles taps on the delete and like views inside each comment row.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.delete -> {
                    DeleteDialog(this, object : YesOnClickListener {
                        override fun onYesClick(dh: String?, dialog: Dialog) {
                            // The review is read from adapter.data when Yes is pressed, using the
                            // position captured at tap time.
                            val review: Review = adapter.data[position] as Review
                            delete(review.comment_id)
                            dialog.cancel()
                        }
                    }
                    ).show()
                }
                R.id.click -> {
                    // isClick is shared with the article like button, so only one like request
                    // runs at a time. dianz sets it back to true when its reply or error arrives.
                    if (isClick) {
                        isClick = false
                        // An is_praise of "1" sends "cancel", and anything else sends "add". Type
                        // "2" marks the like as one for a comment.
                        if ((adapter.data[position] as Review).is_praise == "1") {
                            val review: Review = adapter.data[position] as Review
                            dianz(review.comment_id, "2", "cancel", null, null, view as TextView, position)
                        } else {
                            val review: Review = adapter.data[position] as Review
                            dianz(review.comment_id, "2", "add", null, null, view as TextView, position)
                        }
                    }
                }
            }
        }
        // initWeb must run before initData, so the WebViewClient is in place when the page 1 reply
        // calls loadUrl.
        initWeb()
        //监听键盘是否弹出
        et_content.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // This runs on every relayout of et_content. When the keyboard is up, the send
                // button replaces lp1. Otherwise lp1 comes back at once.
                if (MyUTILS.isSoftShowing(this@Player2Activity)) {
                    // The swap waits 50 ms on a background thread, then goes back to the UI thread
                    // to change the views.
                    thread {
                        Thread.sleep(50)
                        runOnUiThread {//弹出键盘时发送按钮显示，其他布局隐藏，让内容可以最大显示
                            send.visibility = View.VISIBLE
                            lp1.visibility = View.GONE
                        }
                    }
                } else {
                    lp1.visibility = View.VISIBLE
                    send.visibility = View.GONE
                }
            }
        })
        //是否滑动到底部
        scroll_view.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int,
            ) {
                //判断是否已经计算过一次
                if (!isXuexi)
//判断是否滑动到底
                    if (scrollY==((v.getChildAt(0)).measuredHeight- v.measuredHeight)) {
                        RenWuUtil.bofangwanc(this@Player2Activity,RenWuUtil.
                        READ, SPUtils.getInstance().getString("token"),title,article_id)
                        isXuexi=true
                }
            }
        })
        // Only this first load passes true and shows the loading dialog. Refresh and load-more
        // pass false.
        initData(true)
        onViewClick()
    }

    /**
     * Cancels the timer and clears it. Does nothing when no timer is set.
     */
    fun stopTimer(){
        if (timer!=null){
            timer!!.cancel()
            timer=null
        }
    }
    override fun getLayoutId() = R.layout.activity_player2

    override fun onClick(v: View?) {
    }
    private var isClick = true

    private fun onViewClick() {
        //发送评论
        send.click {
            // Only an exactly empty string is rejected. The input field is cleared whether or not
            // a request was sent.
            if (et_content.text.toString() == "") {
                RxToast.normal("评论内容不能为空")
            } else {
                addReview(
                    article_id,
                    et_content.text.toString()
                )
            }
            et_content.setText("")
        }
        //点赞
        dianz.click {
            // Needs no like request in flight and a loaded itemid. The current selected state of
            // dianz_img picks "cancel" or "add", with type "1" for the article.
            if (isClick)
                if (itemid != "") {
                    isClick = false
                    if (dianz_img.isSelected) {//取消点赞
                        dianz(itemid, "1", "cancel", dianz_img, dianz_text, null, null)
                    } else {
                        dianz(itemid, "1", "add", dianz_img, dianz_text, null, null)
                    }
                }
        }
        //收藏
        shouc.click {
            // Goes ahead only when QuickClickUtils.isFastClick() returns true and article_id is
            // set. shouc's selected state picks the action, and shouc() changes that state only
            // after a 200 reply.
            if (QuickClickUtils.isFastClick()&&article_id!=""){
                if (shouc.isSelected) {//取消收藏
                    shouc(article_id, "cancel")
                } else {
                    shouc(article_id, "add")
                }
            }

        }
    }

    private fun initWeb() {
        val webSettings = mWebView.settings
        webSettings.defaultTextEncodingName = "utf-8"
        // LOAD_NO_CACHE makes each load of the article page go to the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.loadsImagesAutomatically = true
        webSettings.setSupportZoom(false)
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true

//适配5.0及以上 http https混合的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // When the page finishes, the loading state and refresh indicators are ended. The WebView
        // is then measured with unconstrained width and height specs.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                hideLoading()
                super.onPageFinished(view, url)
                val width = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                val height = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                mWebView.measure(width, height)
            }
        }
    }

    fun loadUrl(url: String) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            mWebView.loadUrl("http://$url")
        } else {
            mWebView.loadUrl(url)
        }
    }

    /**
     * The next comment page to request. It starts at 1, is set back to 1 by onRefresh, and goes up
     * only after a page that returned comments.
     */
    private var page = 1
    /**
     * The size of the last comment page returned. onLoadMore treats anything under 15 as the last
     * page.
     */
    private var limit = 15

    private fun initData(showProgress: Boolean) {
        // Requests the article detail and one page of comments for article_id and page. The page 1
        // reply resets the header state, and every reply adds comments.
        RetrofitClient.getInstance().api.detail(SPUtils.getInstance().getString("token"), article_id, page, 0)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Detail>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription goes into the shared container. The loading dialog is shown
                    // only when the caller asked for it.
                    disposable.add(d)
                    if (showProgress)
                        showLoading()
                }

                override fun onNext(t: BaseResponse<Detail>) {
                    // Stops handling the reply when UserUtils.isNotLogin reports a login problem
                    // for this status.
                    if (UserUtils.isNotLogin(t.status, this@Player2Activity))
                        return
                    if (t.status == 200) {
                        if (page == 1) {
                            // itemid comes from the reply, not from the intent, and the article
                            // like requests use it.
                            itemid = t.result.info.article_id
                            dianz_text.text = t.result.info.click
                            if (t.result.info.is_praise == "1") {
                                dianz_img.isSelected = true
                                dianz_text.isSelected = true
                            } else {
                                dianz_img.isSelected = false
                                dianz_text.isSelected = false
                            }
                            if (t.result.info.is_collect == "1") {
                                shouc.isSelected = true
                            } else {
                                shouc.isSelected = false
                            }
                            data=t.result.info.html_url
                            title=t.result.info.title
                            is_fx=t.result.info.is_fx
                            if (is_fx=="1"){
                                sharet.visibility=View.VISIBLE
                                fenxiang.visibility = View.VISIBLE
                            }else{
                                sharet.visibility=View.GONE
                                fenxiang.visibility = View.GONE
                            }
                            // Runs on every page 1 reply, so pull-to-refresh also reloads the web
                            // page.
                            loadUrl(t.result.info.html_url)
                        }
                        // For example, a page of 15 leaves load-more enabled, while a page of 7
                        // makes the next onLoadMore end with no more data.
                        limit = t.result.review.size
                        //下拉刷新
                        if (page == 1) {
                            pinglunList.clear()
                            adapter.setNewData(t.result.review)
                        } else {
                            // Works on a copy of the new page. Any review whose comment_id matches
                            // one in pinglunList is removed. For example, a comment posted here
                            // with id 42 was already put at the top, so page 3 containing id 42
                            // adds everything except it.
                            if (t.result.review.size > 0 && pinglunList.size > 0) {//去除重复数据
                                val tempReview = ArrayList(t.result.review)
                                for (review in pinglunList) {
                                    for (review2 in t.result.review) {
                                        if (review.comment_id == review2.comment_id) {
                                            tempReview.remove(review2)
                                        }
                                    }
                                }
                                adapter.addData(tempReview)
                            } else {
                                adapter.addData(t.result.review)
                            }
                        }
                        // An empty page leaves page unchanged, so the same page is asked for again
                        // next time.
                        if (!t.result.review.isEmpty())
                            page++
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                // onComplete is not called after an error, so hideLoading runs here to stop the
                // dialog and the refresh indicators.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                    hideLoading()
                }
            })

    }

    /**
     * Created on first access, which is in initNews when the list is wired.
     */
    private val adapter by lazy { NewsDetailAdapter(this) }
    /**
     * Also ends both refresh and load-more indicators. It is called on detail completion, on
     * errors and when the web page finishes.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared video manager along with the activity. onResume below resumes it.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the page and clears its history, then detaches the WebView from its parent before
        // destroying it. The videos are released afterwards.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        mWebView.clearHistory()
        (mWebView.getParent() as ViewGroup).removeView(mWebView)
        mWebView.destroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A last page shorter than 15 ends load-more. Otherwise the next page is fetched without
        // the loading dialog.
        if (limit < 15) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else
            initData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes the reply replace the list and clear pinglunList.
        page = 1
        initData(false)
    }


    /**
     * 点赞
     * type 1-资讯 2-评论
     */
    fun dianz(itemId: String, type: String, status: String, wenImg: ImageView?, wenTxt: TextView?,itenTxt: TextView?, position: Int?) {
        // For type "1", wenImg and wenTxt must be non-null. For type "2", itenTxt and position
        // must be non-null. Otherwise the !! calls in onNext throw.
        RetrofitClient.getInstance().api.praise(SPUtils.getInstance().getString("token"), itemId, type, status)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                @SuppressLint("SetTextI18n")
                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(t.status, this@Player2Activity))
                        return
                    if (t.status == 200) {
                        if (type=="1") {//点赞数量加一
                            if (status == "add") {
                                wenImg!!.isSelected = true
                                wenTxt!!.isSelected = true
                                // The count is read back from the TextView's text, so toInt()
                                // throws if that text is not a whole number. For example, "12"
                                // becomes "13" on add. On cancel it drops by one only when the
                                // count is 1 or more.
                                wenTxt.text = (wenTxt.text.toString().toInt() + 1).toString()
                            } else {
                                wenImg!!.isSelected = false
                                wenTxt!!.isSelected = false
                                if (wenTxt.text.toString().toInt()>=1)
                                    wenTxt.text = (wenTxt.text.toString().toInt() - 1).toString()
                            }
                        } else {//评论点赞数量
                            if (status == "add") {
                                // Updates the comment model's is_praise and numeric click count,
                                // then rebinds only that row.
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
                    } else {
                        RxToast.normal(t.msg)
                    }
                    // Re-enables both like buttons once a reply gets past the login check.
                    isClick = true
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    isClick = true
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * 删除评论
     */
    fun delete(comment_id: String) {
        // Sends the delete request. The comment is removed from the list only after a 200 reply.
        RetrofitClient.getInstance().api.delReview(
            SPUtils.getInstance().getString("token"),
            comment_id
        ).compose(RxScheduler.Obs_io_main())
            .subscribe(object :
                Observer<OkResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(t.status, this@Player2Activity))
                        return
                    if (t.status == 200) {
                        // The comment is found by its id, as the list may have changed while the
                        // request ran. It is also dropped from pinglunList so a later page holding
                        // the same id is no longer filtered out.
                        adapter.data.removeAll { it.comment_id == comment_id }
                        adapter.notifyDataSetChanged()
                        // Rebuilds pinglunList as a new list without the deleted id.
                        val tempList = ArrayList<Review>()
                        for (item in pinglunList) {
                            if (item.comment_id != comment_id) {
                                tempList.add(item)
                            }
                        }
                        pinglunList = tempList
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * 发送评论
     */
    fun addReview(article_id: String, content: String) {
        // Posts the comment. On success the comment is inserted at index 0 and recorded in
        // pinglunList, so a later page containing it is skipped.
        RetrofitClient.getInstance().api.addReview(SPUtils.getInstance().getString("token"), article_id, content)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Review>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<Review>) {
                    if (UserUtils.isNotLogin(t.status, this@Player2Activity))
                        return
                    if (t.status == 200) {
                        adapter.addData(0, t.result)
                        adapter.notifyDataSetChanged()
                        pinglunList.add(t.result)
                        // Reads the list's screen y so scrollByDistance can bring the new top
                        // comment to the top of the scroll view.
                        val location = IntArray(2)
                        recyclerView.getLocationOnScreen(location)
                        scrollByDistance(location[1])
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * layout滑动到指定位置
     */
    fun scrollByDistance(dy: Int) {
        var nestedY = 0
        //获取NestedScrollView相对屏幕的y坐标
        if (nestedScrollViewTop == 0) {
            val scrollViewLocation = IntArray(2)
            scroll_view.getLocationOnScreen(scrollViewLocation)
            nestedY = scrollViewLocation[1]
            nestedScrollViewTop = nestedY
        } else
            nestedY = nestedScrollViewTop
        //dy减去nestedScrollView相对于屏幕的y轴距离，就是RecyclerView滑动到顶部需要移动的距离
        val scroll = dy - nestedY
        scroll_view.fling(scroll)
        scroll_view.smoothScrollBy(0, scroll)
    }

    /**
     * 收藏  add  cancel
     */
    fun shouc(article_id: String, status: String) {
        // Sends an add or cancel collect request for this article. The last argument is passed as
        // 1.
        RetrofitClient.getInstance().api.collect(
            SPUtils.getInstance().getString("token"),
            article_id,
            status,
            1
        ).compose(RxScheduler.Obs_io_main())
            .subscribe(object :
                Observer<OkResponse> {

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(t.status, this@Player2Activity))
                        return
                    if (t.status == 200) {
                        // The selected state follows the action that was just confirmed, so "add"
                        // selects and "cancel" clears.
                        shouc.isSelected = status == "add"
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    /**
     * Logs when sharing starts and shows a toast on failure or cancel. onResult takes no action
     * for any platform.
     */
    private val umShareListener =object: UMShareListener {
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
                else -> {
                }
            }
        }
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showShort("分享失败,失败的原因是${t}")
            LogUtils.e("分享失败,失败的原因是${t}")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            ToastUtils.showShort("取消分享")

        }
    }

    fun share(view: View) {
        // is_fx is set only by the page 1 reply, so before it arrives sharing is refused with a
        // toast.
        if (is_fx=="1"){
            ShareAction(this)
                .withText("hello")
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.DINGTALK
                )
                .setShareboardclickCallback { snsPlatform, share_media ->
                    //创建一个url对象
                    val web = UMWeb(data)
                    web.title = "蒄缇雅" //标题
                    web.description = title //描述
                    val thumb = UMImage(this, R.mipmap.ic_launcher1)
                    web.setThumb(thumb) //分享图片
                    ShareAction(this)
                        //传入平台
                        .withMedia(web)
                        .setPlatform(share_media)
                        //设置回调
                        .setCallback(umShareListener)
                        //执行分享
                        .share()
                }.open()
        }else{
            RxToast.normal("该文章不可分享")
        }

    }

    override fun setStatusBar() {
        // Sets the status bar to dark mode.
        StatusBarUtil.setDarkMode(this)
    }

}
