/*
 * Runs a search screen that searches either news articles or videos, with the mode chosen once in
 * initView from the "type" intent extra ("1" picks news, any other value picks videos). initView
 * attaches the matching adapter to recyclerView, then getData loads a list of strings and turns
 * each one into a tappable chip that fills the search box and runs a search. searchNews and
 * searchVideos share the page counter with onRefresh, onLoadMore and backThis: callers set it to 1
 * to start a fresh result set, and each non-empty response advances it. Every request adds itself
 * to the disposable container and shows loading when it subscribes, and the overridden hideLoading
 * also stops the refresh layout's animations.
 */
package com.lantetec.coteya.activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.HomeOneAdapter
import com.lantetec.coteya.adapter.VideoAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ListOther
import com.lantetec.coteya.data.News
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity(), OnRefreshLoadMoreListener {
    /**
     * News adapter, created only when type is "1"; the news callbacks and searchNews reach it
     * through !!, so they depend on that branch having run.
     */
    private var adapter: HomeOneAdapter? = null
    /**
     * Video adapter, built on first access, which happens only in the non-news branch of initView.
     */
    val adapterV by lazy { VideoAdapter(this) }
    /**
     * Page to request next; while it is 1 a response replaces the list, otherwise the response is
     * appended.
     */
    private var page = 1
    /**
     * Search mode read from the intent; every search entry point branches on it being "1" (news)
     * or anything else (videos).
     */
    var type: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        // Switches the action button between two labels, one for a box with any text and one for
        // an empty box; backThis reads that label to decide whether to close the screen or to
        // search.
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != "") {
                    cancel.text = "搜索"
                } else {
                    cancel.text = "取消"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        smart_refresh.setOnRefreshLoadMoreListener(this)

        // The launching intent must carry a "type" string extra, otherwise !! throws here before
        // any view is set up.
        type = intent.getStringExtra("type")!!

        if (type == "1") {
            adapter = HomeOneAdapter(getContext())
            // Inflated without a parent and handed to the adapter, which shows it while its data
            // list is empty.
            val inflate = layoutInflater.inflate(R.layout.layout_no_data,null)
            adapter!!.setEmptyView(inflate)
            recyclerView.layoutManager = LinearLayoutManager(getContext())

            recyclerView.adapter = adapter
            // Tapping a news row opens the detail screen with that row's article_id.
            adapter!!.setOnItemClickListener { adapter, view, position ->
                getContext()!!.startActivity<NewsDetail2Activity>("article_id" to (adapter!!.getItem(position) as News).article_id)
            }
            // Both play buttons act the same way: the view's selected flag holds the play state,
            // so the first tap marks it selected and starts speech with the row's music, title and
            // article_id, and the next tap clears it and pauses.
            adapter!!.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.type1_btn -> {
                        if (!view.isSelected){
                            view.setSelected(true)
                            MainActivity.speech(
                                (adapter!!.getData()[position] as News).music,
                                view as TextView,
                                getToken(),
                                this.adapter!!.getData()[position].title,
                                this.adapter!!.getData()[position].article_id)
                        }else{
                            view.setSelected(false)
                            MainActivity.paush()
                        }
                    }
                    R.id.type2_btn -> {
                        if (!view.isSelected){
                            view.setSelected(true)
                            MainActivity.speech(
                                (adapter!!.getData()[position] as News).music,
                                view as TextView,
                                getToken(),
                                this.adapter!!.getData()[position].title,
                                this.adapter!!.getData()[position].article_id)
                        }else{
                            view.setSelected(false)
                            MainActivity.paush()
                        }
                    }
                }
            }
        }else{
            recyclerView.layoutManager = LinearLayoutManager(getContext())
            val inflate = layoutInflater.inflate(R.layout.layout_no_data,null)
            adapterV.setEmptyView(inflate)
            recyclerView.adapter = adapterV
            // The cast is needed because putParcelableArrayList takes an ArrayList. The bundle
            // carries the loaded list, the tapped position, an empty cat_id and page, which
            // already points one past the last non-empty page fetched.
            adapterV.setOnItemClickListener { adapter, view, position ->
                val videos = adapter.data as ArrayList<VideoList>
                val bundle = Bundle()
                bundle.putInt("position", position)
                bundle.putString("cat_id", "")
                bundle.putInt("page", page)
                bundle.putParcelableArrayList("videos", videos)
                getContext()!!.startActivity<VideoListActivity>("videos" to bundle)
            }
        }
        // Loads the chips in both modes; no search runs until the user taps a chip or the action
        // button.
        getData()
    }

    /**
     * Requests the list of chip strings and, on status 200, adds one styled TextView per string to
     * commodity_specification_fl; any other status shows the server's message.
     */
    private fun getData() {
        RetrofitClient.getInstance().getApi().search()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<String>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ArrayList<String>>) {
                    if (t.status == 200) {
                        for (s in t.result) {
                            val textView = TextView(getContext())
                            textView.setText(s)//初始化设置文字
                            textView.textSize = 14f
                            val vl = MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )//设置margin
                            // Margins and padding are raw pixel values, so their on-screen size
                            // varies with display density.
                            vl.setMargins(23, 40, 0, 0)//设置margin数据
                            textView.layoutParams = vl
                            textView.setBackgroundResource(R.drawable.bg_radius_hui)
                            textView.setPadding(35, 20, 35, 20)
                            textView.gravity = Gravity.CENTER
                            textView.setTextColor(getContext().getColor(R.color.black))
                            textView.setSelected(false)
                            // The chip's text is copied into the box, which also switches the
                            // button label, and then a search runs in the current mode at the
                            // current page.
                            textView.setOnClickListener {
                                if (type=="1") {
                                    edit_search.setText(s)
                                    searchNews(s)
                                }else{
                                    edit_search.setText(s)
                                    searchVideos(s)
                                }
                            }
                            commodity_specification_fl.addView(textView)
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

            })
    }

    /**
     * Fetches the news page given by page for the keywords, sending the token and "0" along with
     * them, and fills or extends the news adapter.
     */
    fun searchNews(keywords: String) {
        RetrofitClient.getInstance().getApi()
            .indexOthers(getToken(), "0", keywords, page)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ListOther>> {
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ListOther>) {
                    if (t.status == 200) {
                        // The first successful response shows the results list and hides searchP.
                        smart_refresh.visibility = View.VISIBLE
                        searchP.visibility = View.GONE
                        // An empty list marks the end for load-more but still goes through
                        // setNewData or addData, so an empty first page clears the list and brings
                        // up the empty view.
                        if (t.result.list.size == 0) {
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }
                        // Example: a first search with 10 results calls setNewData and moves page
                        // to 2; a load-more then returning 0 items calls addData with nothing and
                        // leaves page at 2.
                        if (page == 1) {
                            adapter!!.setNewData(t.result.list)
                        } else {
                            adapter!!.addData(t.result.list)
                        }
                        // Because page moves only on a non-empty result, any later load-more asks
                        // for the same page again.
                        if (t.result.list.isNotEmpty()) {
                            page++
                        }
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

            })
    }


    /**
     * Same flow as searchNews for videos; the call passes token, an empty category, page and then
     * keywords, in that order.
     */
    fun searchVideos(keywords: String) {
        RetrofitClient.getInstance().getApi()
            .indexVideo(getToken(), "", page,keywords)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<List<VideoList>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }


                override fun onNext(t: BaseResponse<List<VideoList>>) {
                    if (t.status == 200) {
                        smart_refresh.visibility = View.VISIBLE
                        searchP.visibility = View.GONE
                        // Clears each item's time field before the items reach the adapter.
                        for (i in t.result) {
                            i.time = ""
                        }
                        if (t.result.isEmpty()) {
                            smart_refresh.finishLoadMoreWithNoMoreData()
                        }
                        if (page == 1) {
                            adapterV.setNewData(t.result)
                        } else {
                            adapterV.addData(t.result)
                        }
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
            })
    }


    /**
     * Sends the file as a multipart part named "file" with its own file name and an
     * application/octet-stream body, showing loading until the request completes or fails.
     */
    private fun upFile(file: File) {
        RetrofitClient.getInstance().getApi()
            .uploadFile(MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)))
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<String>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: String) {

                }
            })
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore image DATA column of the
     * first row; with no cursor it returns the Uri's own path, with an empty cursor it returns
     * null, and the cursor is closed on both branches.
     */
    fun getPath(context: Context, uri: Uri): String? {
        // Without a cursor, fall back to the uri's own path
        val cursor =
            context.contentResolver.query(uri, null, null, null, null) ?: return uri.path

        return if (cursor.moveToFirst()) {
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path = cursor.getString(idx)
            cursor.close()
            path
        } else {
            cursor.close()
            null
        }
    }


    /**
     * Acts on the button's current label: the empty-box label finishes the activity, and the other
     * label resets page to 1 and searches the trimmed box text in the current mode.
     */
    fun backThis(view: View) {
        if ((view as TextView).text=="取消"){
            finish()
        }else{
            page = 1
            if (type == "1") {
                val trim = edit_search.text.trim().toString()
                searchNews(trim)
            } else {
                val trim = edit_search.text.trim().toString()
                searchVideos(trim)
            }
        }

    }

    /**
     * Leaves page unchanged so the request fetches the next page and the result is appended.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (type == "1") {
            val trim = edit_search.text.trim().toString()
            searchNews(trim)
        } else {
            val trim = edit_search.text.trim().toString()
            searchVideos(trim)
        }
    }

    /**
     * Resets page so the response replaces the list instead of being added to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        if (type == "1") {
            val trim = edit_search.text.trim().toString()
            searchNews(trim)
        } else {
            val trim = edit_search.text.trim().toString()
            searchVideos(trim)
        }
    }

    /**
     * Called from every request's onComplete and onError, so whichever pull gesture started a
     * request, its refresh or load-more indicator stops when that request ends.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
    }

}
