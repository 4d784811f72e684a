/*
 * Shows one article in a WebView together with a paged list of its comments, and lets the user
 * praise, collect, comment on, delete comments from and share it. initView wires the adapter,
 * keyboard, scroll and button listeners, configures the WebView, then calls initData, whose page-1
 * response fills the header state (itemid, praise count, collect and share flags) and loads the
 * article URL. Later pages append comments, after dropping any the user already posted in this
 * session and tracked in pinglunList. Praise requests share the isClick flag, so one runs at a
 * time. Every RxJava subscription is added to the inherited disposable container.
 */
package com.lantetec.coteya.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentCallbacks2
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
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
import com.lantetec.coteya.view.MyWiebView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.utils.ShareBoardlistener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_news_detail2.*
import java.util.Timer
import kotlin.concurrent.thread

/**
 * 文章详情
 */
class NewsDetail2Activity : BaseActivity(), OnRefreshLoadMoreListener,
    OnLoadMoreListener {

    /**
     * Becomes true the first time the scroll view reaches its bottom, so RenWuUtil.bofangwanc is
     * called at most once per activity instance.
     */
    private var isXuexi = false

    /**
     * 软键盘弹出后获取contentView: RecyclerView的top坐标
     */
    var nestedScrollViewTop = 0
    /**
     * stopTimer cancels and nulls this, so a second stopTimer call does nothing.
     */
    var timer: Timer? = null
    /**
     * Comments the user posted through addReview since the last page-1 load. initData uses them to
     * drop duplicates from later pages, delete filters out removed ones, and a page-1 load clears
     * the list.
     */
    private var pinglunList = ArrayList<Review>()

    /**
     * Article id taken from the page-1 detail response. It stays empty until then, and while it is
     * empty the header praise button does nothing.
     */
    private var itemid = ""
    private var data = "" //分享数据的连接
    private var title = "" //分享数据的标题
    /**
     * Set to "1" by the detail response when sharing is allowed. It controls the share buttons'
     * visibility and whether share() opens the share board.
     */
    private var is_fx = ""//是否分享的数据

    override fun getLayoutId(): Int {
        return R.layout.activity_news_detail2
    }

    /**
     * Created on first access, which happens in initView when it is attached to recyclerView.
     */
    private val adapter by lazy {
        NewsDetailAdapter(this)
    }

    /**
     * Read from the launching intent in initView. The !! there throws if the extra is absent.
     */
    var article_id = ""
    /**
     * Next comment page to request. It starts at 1, grows by one after each non-empty page and is
     * reset to 1 by onRefresh.
     */
    private var page = 1
    /**
     * Holds the size of the last comment page received. onLoadMore stops paging when it is below
     * 15: a page of 15 allows another request, while a page of 7 ends paging.
     */
    private var limit = 15
    /**
     * Gate for praise requests. It is cleared before dianz is called and set back in dianz's
     * onError and at the end of its onNext, so taps made while a request is pending are ignored.
     */
    private var isClick = true

    override fun initView() {
        article_id = intent.getStringExtra("article_id")!!
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Handles taps on child views of a comment row, chosen by the tapped view's id.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.click -> {  //点赞
                    if (isClick) {
                        isClick = false
                        // An is_praise of "1" means the row is already praised, so the tap cancels
                        // it; otherwise it adds one. Type "2" marks a comment, and passing the
                        // tapped TextView and position lets dianz update that row.
                        if ((adapter.data[position] as Review).is_praise == "1") {
                            dianz(
                                (adapter.data[position] as Review).comment_id,
                                "2",
                                "cancel",
                                null,
                                null,
                                view as TextView,
                                position
                            )
                        } else {
                            dianz(
                                (adapter.data[position] as Review).comment_id,
                                "2",
                                "add",
                                null,
                                null,
                                view as TextView,
                                position
                            )
                        }
                    }
                }
                R.id.delete -> {  //删除
                    // Asks for confirmation first. The position captured here is the row that
                    // delete removes once the server reports success.
                    DeleteDialog(
                        this,
                        object : YesOnClickListener {
                            override fun onYesClick(dh: String?, dialog: Dialog) {
                                delete(
                                    (adapter.data[position] as Review).comment_id,
                                    position
                                )
                                dialog.cancel()
                            }
                        }).show()
                }
                else -> {

                }
            }
        }

        // Runs before initData so the settings and page-finished handler are in place when the
        // first response calls loadUrl.
        initWeb()

        // Layout changes of the input field serve as the signal that the keyboard opened or
        // closed. While MyUTILS.isSoftShowing reports true, the send button replaces lp1;
        // otherwise lp1 is shown again.
        et_content.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (MyUTILS.isSoftShowing(this)) {
                // Waits 50 ms on a worker thread, then switches views through runOnUiThread
                // because views must be changed on the main thread.
                thread {
                    Thread.sleep(50)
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
        //Scrollview滑动监听
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // The bottom is reached when scrollY equals the child's measured height minus the
            // viewport height. For example, with 3000 px of content and an 1800 px viewport, this
            // happens at scrollY 1200.
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                //到底部了
                if (!isXuexi && scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    RenWuUtil.bofangwanc(
                        context,
                        RenWuUtil.READ,
                        token,
                        title,
                        article_id
                    )
                    isXuexi = true
                }
            }
        });
        // Passes true so the first load shows the loading dialog. Refresh and load-more pass
        // false.
        initData(true)
        onViewClick()
    }
    /**
     * 暂停定时器
     */
    fun stopTimer() {
        // Cancels the timer and drops the reference, so a later call finds null.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun onViewClick() {
        // Empty input shows a toast and sends nothing. The field is cleared in both cases.
        send.click {
            if (et_content.text.toString() == "") {
                RxToast.normal("评论内容不能为空")
            } else {
                addReview(article_id, et_content.text.toString())
            }
            et_content.setText("")
        }
        // Praises the article itself with type "1", passing the header image and count text that
        // dianz toggles and updates.
        dianz.click {
            if (isClick) {
                if (itemid != "") {
                    isClick = false
                    if (dianz_img.isSelected) {
                        //已经点赞过了
                        dianz(itemid, "1", "cancel", dianz_img, dianz_text)
                    } else {
                        dianz(itemid, "1", "add", dianz_img, dianz_text)
                    }
                }
            }
        }
        shouc.click {
            // Proceeds only when QuickClickUtils.isFastClick() returns true and article_id is
            // non-empty. The button's current selected state decides between "cancel" and "add".
            if (QuickClickUtils.isFastClick() && article_id != "") {
                if (shouc.isSelected) {
                    //已经收藏过了
                    shouc(article_id, "cancel")
                } else {
                    shouc(article_id, "add")
                }
            }
        }
    }

    /**
     * Deletes a comment on the server. On status 200 it removes the adapter row at position and
     * removes the same comment from pinglunList.
     */
    fun delete(comment_id: String, position: Int) {
        val api = RetrofitClient.getInstance().api
        api.delReview(token, comment_id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }

                override fun onNext(t: OkResponse) {
                    // Returns without further handling when UserUtils.isNotLogin reports true for
                    // this status.
                    if (UserUtils.isNotLogin(t.status, this@NewsDetail2Activity)) return
                    if (t.status == 200) {
                        adapter.remove(position)
                        adapter.notifyDataSetChanged()
                        // Builds a new list without the deleted comment_id, so later pages no
                        // longer have that id filtered out by the duplicate check.
                        var arr = ArrayList<Review>()
                        pinglunList.forEach {
                            if (it.comment_id != comment_id) {
                                arr.add(it)

                            }
                        }
                        pinglunList = arr
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

            })
    }


    /**
     * dy is a screen y coordinate. The scroll view's own screen top is measured on the first call
     * and cached, and the view scrolls by the difference. For example, a list at y 1400 under a
     * scroll view whose top is at y 200 gives a scroll of 1200.
     */
    fun scrollByDistance(dy: Int) {
        if (nestedScrollViewTop == 0) {
            //第一次进入 还没有布局 高度为0
            var location = IntArray(2)
            scroll_view.getLocationOnScreen(location)
            //获取NestedScrollView距顶部的距离
            nestedScrollViewTop = location[1]
        }
        //布局中的y方向上的滚动距离
        val scrollY = dy - nestedScrollViewTop
        // The same distance is also passed to fling as its velocity.
        scroll_view.fling(scrollY)
        scroll_view.smoothScrollBy(0, scrollY)
    }


    /**
     * Posts a new comment. On success it shows the returned Review at the top of the list, records
     * it in pinglunList and scrolls the list into view.
     */
    fun addReview(article_id: String, content: String) {
        RetrofitClient.getInstance().api.addReview(token, article_id, content).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Review>> {
                override fun onNext(t: BaseResponse<Review>) {
                    if (UserUtils.isNotLogin(t.status, this@NewsDetail2Activity)) return
                    if (t.status == 200) {
                        // Inserting at index 0 puts the new comment first, which is why it is also
                        // tracked in pinglunList: a later page from the server may return it
                        // again.
                        adapter.addData(0, t.result)
                        adapter.notifyDataSetChanged()

                        pinglunList.add(t.result)
                        var location = IntArray(2)
                        // Passes the list's current screen y to scrollByDistance, which scrolls
                        // the list to the scroll view's top.
                        recyclerView.getLocationOnScreen(location)
                        scrollByDistance(location[1])
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Sends "add" or "cancel" to api.collect for the article, with 0 as the last argument. On
     * status 200 the button is selected exactly when status is "add".
     */
    fun shouc(article_id: String, status: String) {
        RetrofitClient.getInstance().api.collect(token, article_id, status, 0)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(t.status, this@NewsDetail2Activity)) return
                    if (t.status == 200) {
                        shouc.isSelected = status == "add"
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onComplete() {
                }
            })
    }

    /*
    点赞
     */
    fun dianz(
        itemId: String,
        type: String,
        status: String,
        wenImg: ImageView? = null,
        wenTxt: TextView? = null,
        itenTxt: TextView? = null,
        position: Int? = null
    ) {
        // Type "1" targets the article header through wenImg and wenTxt, and any other type
        // targets the comment row at position through itenTxt. The !! calls below rely on the
        // caller passing the arguments that match its type.
        val api = RetrofitClient.getInstance().api
        api.praise(token, itemId, type, status)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<OkResponse> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    // Reopens the isClick gate after a failed request so the user can tap again.
                    isClick = true
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                }

                override fun onNext(t: OkResponse) {
                    if (UserUtils.isNotLogin(t.status, this@NewsDetail2Activity)) return
                    if (t.status == 200) {
                        if (type == "1") {
                            if (status == "add") {
                                wenImg!!.isSelected = true
                                wenTxt!!.isSelected = true
                                // The count is parsed from the text on screen and raised by one,
                                // for example "12" becomes "13".
                                wenTxt.text = (Integer.parseInt(wenTxt.text.toString()) + 1).toString()
                            } else {
                                wenImg!!.isSelected = false
                                wenTxt!!.isSelected = false
                                // The count is lowered only when it is at least 1, so "0" stays
                                // "0".
                                if (Integer.parseInt(wenTxt.text.toString() + "") >= 1) {
                                    wenTxt.text = (Integer.parseInt(wenTxt.text.toString() + "") - 1).toString()
                                }
                            }
                        } else {
                            if (status == "add") {

                                // The row's own data is changed, then notifyItemChanged redraws
                                // just that row with the new praise state and count.
                                adapter.data[position!!].is_praise = "1"

                                adapter.data[position].click++
                                itenTxt!!.isSelected=true
                                adapter.notifyItemChanged( position)
                            } else {
                                adapter.data[position!!].is_praise = "0"

                                adapter.data[position].click--
                                itenTxt!!.isSelected=false
                                adapter.notifyItemChanged( position)

                            }
                        }
                    } else {
                        RxToast.normal(t.msg)
                    }
                    // Runs after both the success and the error-message branches, reopening the
                    // gate. The early return on isNotLogin skips it.
                    isClick = true
                }

            })
    }

    /**
     * Requests the article detail and one comment page for the current page value. The page-1
     * response also fills the header, share state and WebView, and every response updates the
     * paging state.
     */
    private fun initData(showLoader: Boolean) {
        RetrofitClient.getInstance().api.detail(token, article_id, page, 0)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Detail>> {

                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    // Shows the loading dialog only when asked. onComplete and onError both call
                    // hideLoading, which also ends the refresh or load-more state.
                    if (showLoader)
                        showLoading()
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<Detail>) {
                    if (UserUtils.isNotLogin(t.status, this@NewsDetail2Activity)) return
                    if (t.status == 200) {
                        // Header fields, share state and the web page are taken from page 1 only.
                        // Later pages change only the comment list.
                        if (page == 1) {
                            itemid = t.result.info.article_id
                            dianz_text.setText(t.result.info.click)

                            if (t.result.info.is_praise == "1") {
                                dianz_img.isSelected = true
                                dianz_text.isSelected = true
                            } else {
                                dianz_img.isSelected = false
                                dianz_text.isSelected = false
                            }
                            // The collect button is selected when is_collect is "1".
                            shouc.isSelected = t.result.info.is_collect == "1"
                            data = t.result.info.html_url
                            title = t.result.info.title
                            is_fx = t.result.info.is_fx
                            //是否分享
                            if (is_fx == "1") {
                                sharet.visibility = View.VISIBLE
                                fenxiang.visibility = View.VISIBLE
                            } else {
                                sharet.visibility = View.GONE
                                fenxiang.visibility = View.GONE
                            }
                            loadUrl(t.result.info.html_url)
                        }
                        // Stored so onLoadMore can tell whether a full page came back.
                        limit = t.result.review.size // 为0时 说明没有数据了
                        if (page == 1) {
                            // A fresh first page replaces the adapter's data and clears
                            // pinglunList, so duplicate filtering starts over.
                            pinglunList.clear()
                            adapter.setNewData(t.result.review)
                        } else {
                            // Removes from a copy of this page any comment whose comment_id is in
                            // pinglunList. For example, if id 42 was posted here and page 2
                            // returns 15 comments including 42, 14 are appended.
                            if (t.result.review.isNotEmpty() && pinglunList.isNotEmpty()) {
                                // 去掉本页中已经由新增评论显示过的重复评论
                                val list = ArrayList(t.result.review)
                                pinglunList.forEach {
                                    t.result.review.forEach { review ->
                                        if (it.comment_id == review.comment_id) {
                                            list.remove(review)
                                        }
                                    }
                                }
                                adapter.addData(list)

                            } else {
                                adapter.addData(t.result.review)
                            }
                        }

                        // The page number advances only when comments arrived, so an empty page is
                        // requested again on the next load-more.
                        if (t.result.review.isNotEmpty()) {
                            page++
                        }
                    } else {
                        RxToast.normal(t.msg)
                    }
                }
            })
    }

    /**
     * Finishing both refresh states here means every path that hides the loader also ends the
     * pull-to-refresh and load-more animations.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    /**
     * Configures the article WebView with no cache, JavaScript and DOM storage on, file access
     * allowed and zoom off, and on API 21 and above mixed content is allowed. When a page finishes
     * it hides the loader and measures the WebView again with UNSPECIFIED width and height specs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val setting = mWebView.settings
        //编码
        setting.setDefaultTextEncodingName("utf-8")
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        //支持js
        setting.javaScriptEnabled = true
        setting.allowFileAccess = true
        setting.loadsImagesAutomatically = true
        setting.blockNetworkImage = false
        setting.setSupportZoom(false)
        setting.loadWithOverviewMode = true
        setting.domStorageEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 以上开启混合模式加载
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                hideLoading()
                super.onPageFinished(view, url)

                val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                //重新测量
                mWebView.measure(w, h)
            }

        }
    }

    fun loadUrl(url: String) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            mWebView.loadUrl(url)
        } else {
            mWebView.loadUrl("http://$url")
        }
    }

    /**
     * Loads an empty page, clears history and removes the WebView from its parent before calling
     * destroy. The cast assumes the parent is a ViewGroup.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        mWebView.clearHistory();
        val parent: ViewParent = mWebView.getParent()
        (parent as ViewGroup).removeView(mWebView);
        mWebView.destroy();
    }

    /**
     * At TRIM_MEMORY_MODERATE or any higher level it clears the WebView's cache. The false
     * argument leaves disk files in place.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            mWebView.clearCache(false)
        }
    }

    /**
     * A last page shorter than 15 means no more comments, so paging is ended. Otherwise the next
     * page is fetched without the dialog.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (limit < 15) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            initData(false);
        }
    }

    /**
     * Restarts from page 1, which replaces the list and resets the header from the new response.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        initData(false);
    }


    /**
     * Opens a share board with three platforms only when is_fx is "1". Picking one builds a UMWeb
     * from the stored article link and title and shares it to that platform, reporting to
     * umShareListener.
     */
    fun share(view: View){
        if (is_fx=="1"){
            ShareAction(this)
                .withText("hello")
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.DINGTALK
                )
                .setShareboardclickCallback(ShareBoardlistener { snsPlatform, share_media ->
                    val web = UMWeb(data)
                    web.setTitle("示例应用")//标题
                    web.setDescription(title)//描述
                    val thumb = UMImage(context, R.mipmap.ic_launcher1)
                    web.setThumb(thumb)  //缩略图

                    ShareAction(this@NewsDetail2Activity)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(umShareListener)
                        .share()
                }).open()

        }else{
            RxToast.normal("该文章不可分享")
        }
    }

    /**
     * Logs when sharing starts and shows a toast when sharing fails or is cancelled. onResult
     * branches on the platform.
     */
    private val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            LogUtils.e("开始分享，分享的平台是："+share_media)

        }

        override fun onResult(share_media: SHARE_MEDIA) {
           when(share_media){
               SHARE_MEDIA.WEIXIN->{

               }
               SHARE_MEDIA.WEIXIN_CIRCLE->{

               }
               SHARE_MEDIA.DINGTALK->{

               }
               else->{

               }
           }

        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            // Shows the throwable's string form in the toast and writes the same text to the log.
            ToastUtils.showShort("分享失败,失败的原因是"+throwable)
            LogUtils.e("分享失败,失败的原因是"+throwable)

        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            ToastUtils.showShort("取消分享")

        }
    }

}
