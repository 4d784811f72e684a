/*
 * Shows news lists in one of two modes: a banner with up to eleven titled sections, or one paged
 * list for a single category. initView wires a HomeOneAdapter into each visible section before any
 * data arrives. OneGetData then starts the network loads, so it must come after initView. The
 * response handlers fill those adapters, either by section index or by page, and the
 * SmartRefreshLayout callbacks reload through the same methods. The fields page, adapter, parents,
 * banners and poss are shared between initView, the request observers and the banner scroll
 * listener, and hideLoading ends whichever dialog or refresh animation a request started.
 */
package com.lantetec.coteya.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.MainActivity
import com.lantetec.coteya.activity.NewsDetail2Activity
import com.lantetec.coteya.adapter.HomeOneAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseFragment
import com.lantetec.coteya.data.Banner
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.ListOther
import com.lantetec.coteya.data.ListTuiJian
import com.lantetec.coteya.data.News
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.BannerUtil
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.view.banner.Banner2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.jetbrains.anko.startActivity

/**
 * A cat_id of "0" builds the recommend page: a banner, one section per entry in listsTitle, and
 * pull-to-refresh only. Any other cat_id shows a single paged list for category, with refresh and
 * load-more.
 */
class HomeNextFragment(val category: ClassifyTitleData, val listsTitle: ArrayList<ClassifyTitleData>) : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Replaced whole by the banner response and read by index in the scroll listener; until that
     * response arrives it is empty.
     */
    private var banners = ArrayList<Banner>()
    /**
     * In recommend mode the setup loop overwrites this with each new section adapter, so it ends
     * as the last section's adapter; the paging code in getOtherData relies on it only in category
     * mode, where there is just one.
     */
    private var adapter: HomeOneAdapter? = null
    /**
     * Next page to request from indexOthers; a value of 1 makes the response replace the list
     * instead of appending to it.
     */
    private var page = 1
    /**
     * Eleven section containers filled by shetParent in id order, so index i here matches
     * listsTitle index i and server list index i; more than eleven titles would index past the
     * end.
     */
    private val parents = ArrayList<LinearLayout>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_next
    }

    /**
     * Stores pos in poss, which decides whether requests show the activity's loading dialog, then
     * starts the loads for this mode; the handlers use adapter and parents, so initView must have
     * run.
     */
    fun OneGetData(pos: Int) {
        poss = pos
        if (category.cat_id == "0") {
            getBannerData()
            getTuiJianData()
        } else {
            getOtherData()
        }
    }

    /**
     * Left empty; loading starts only from OneGetData and the refresh callbacks.
     */
    override fun fetchData() {

    }

    /**
     * Only a value of 0 lets showLoading open the activity dialog.
     */
    private var poss: Int = 0
    override fun initView(view: View) {
        // Must run first because the recommend loop below indexes into parents.
        shetParent()
        getView()!!.findViewById<TextView>(R.id.banner_text).typeface =
                TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
        getView()!!.findViewById<TextView>(R.id.banner_number).typeface =
                TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")

        if (category.cat_id == "0") {
            // Recommend sections are filled whole by getTuiJianData with no page counter, so only
            // refresh is wired and load-more is switched off.
            getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener(this)
            getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)

            // Each title gets one of the prepared sections: a header text and a list
            listsTitle.forEachIndexed { index, it ->
                val parent = parents[index]
                parent.visibility = View.VISIBLE
                // Assumes each section has a LinearLayout header at child 0 with the title
                // TextView at its child 1, and a RelativeLayout at child 1 holding the
                // RecyclerView at child 0; getTuiJianData walks the same path to reach the
                // adapter.
                val titleView = (parent.getChildAt(0) as LinearLayout).getChildAt(1) as TextView
                titleView.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                val recyclerView = (parent.getChildAt(1) as RelativeLayout).getChildAt(0) as RecyclerView
                titleView.text = it.cat_name
                recyclerView.layoutManager = LinearLayoutManager(context)
                // Each section gets its own adapter, which getTuiJianData later reaches through
                // recyclerView.adapter rather than through this field.
                adapter = HomeOneAdapter(context!!)
                recyclerView.adapter = adapter
                // Tapping a row opens the detail screen with that News item's article_id.
                adapter!!.setOnItemClickListener { adapter, view, position ->
                    context!!.startActivity<NewsDetail2Activity>("article_id" to (adapter.getItem(position) as News).article_id)

                }

                // The button's selected state records whether it is playing: the first tap selects
                // it and passes the item's music, the button, token, title and article_id to
                // MainActivity.speech, and a second tap clears it and pauses. Buttons in other
                // rows are not cleared here.
                adapter!!.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.type1_btn -> {
                            if (!view.isSelected()) {
                                view.isSelected = true
                                //播放语音

                                MainActivity.speech(
                                        (adapter.data[position] as News).music,
                                        view as TextView, token, (adapter.data[position] as News).title, (adapter.data[position] as News).article_id
                                )
                            } else {
                                view.isSelected = false
                                MainActivity.paush()
                            }
                        }
                        // Same play and pause toggle as type1_btn, for a different row layout.
                        R.id.type2_btn -> {
                            if (!view.isSelected()) {
                                view.isSelected = true
                                //播放语音
                                MainActivity.speech(
                                        (adapter.data[position] as News).music,
                                        view as TextView,
                                        token,
                                        (adapter.data[position] as News).title
                                        , (adapter.data[position] as News).article_id
                                )
                            } else {
                                view.isSelected = false
                                MainActivity.paush()
                            }
                        }
                        // Same toggle again; child clicks on any other id do nothing.
                        R.id.type4_btn -> {
                            if (!view.isSelected()) {
                                view.isSelected = true
                                //播放语音
                                MainActivity.speech(
                                        (adapter.data[position] as News).music,
                                        view as TextView,
                                        token,
                                        (adapter.data[position] as News).title
                                        ,
                                        (adapter.data[position] as News).article_id
                                )
                            } else {
                                view.isSelected = false
                                MainActivity.paush()
                            }
                        }
                    }
                }


            }
        } else {
            // Category mode pages through results, so both refresh and load-more go to this
            // fragment.
            getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(this)
            getView()!!.findViewById<LinearLayout>(R.id.banner_p).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.titlep).visibility = View.GONE
            // Only the first section is used, and its title and list are reached by the ids title1
            // and recyclerView1 instead of through parents[0].
            parents[0].visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.title1).text = category.cat_name
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = LinearLayoutManager(context)
            adapter = HomeOneAdapter(context!!)
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView1).adapter = adapter
            adapter!!.setOnItemClickListener { adapter, view, position ->
                context!!.startActivity<NewsDetail2Activity>("article_id" to (adapter.getItem(position) as News).article_id)
            }
            // Title and article_id come from the field adapter instead of the lambda's parameter;
            // in this mode both refer to the adapter created just above.
            adapter!!.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.type1_btn -> {
                        if (!view.isSelected()) {
                            view.isSelected = true
                            //播放语音
                            MainActivity.speech(
                                    (adapter.data[position] as News).music,
                                    view as TextView, token,
                                    this.adapter!!.data[position].title
                                    , this.adapter!!.data[position].article_id
                            )
                        } else {
                            view.isSelected = false
                            MainActivity.paush()
                        }
                    }
                    R.id.type2_btn -> {
                        if (!view.isSelected()) {
                            view.isSelected = true
                            //播放语音
                            MainActivity.speech(
                                    (adapter.data[position] as News).music,
                                    view as TextView, token, this.adapter!!.data[position].title,
                                    this.adapter!!.data[position].article_id
                            )
                        } else {
                            view.isSelected = false
                            MainActivity.paush()
                        }
                    }
                    R.id.type4_btn -> {
                        if (!view.isSelected()) {
                            view.isSelected = true
                            //播放语音
                            MainActivity.speech(
                                    (adapter.data[position] as News).music,
                                    view as TextView, token,
                                    this.adapter!!.data[position].title
                                    ,
                                    this.adapter!!.data[position].article_id
                            )
                        } else {
                            view.isSelected = false
                            MainActivity.paush()
                        }
                    }
                }

            }
        }



        onViewClick()
    }

    /**
     * Requests the current page for category.cat_id; the response either replaces or extends the
     * list and advances page only when items came back.
     */
    private fun getOtherData() {
        RetrofitClient.instance.api.indexOthers(token, category.cat_id, "", page).compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ListOther>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    // The subscription is added to disposable, and showLoading runs before any
                    // response.
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                        showLoading()
                    }

                    override fun onNext(t: BaseResponse<ListOther>) {
                        if (t.status == 200) {
                            // An empty page marks the end for load-more, and on page 1 the
                            // setNewData below also clears the list. Example: page 3 returns
                            // nothing, so nothing is appended and page stays 3, and a later
                            // load-more asks for page 3 again.
                            if (t.result.list.isEmpty())
                                getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMoreWithNoMoreData()
                            // onRefresh sets page back to 1 before calling here, so a refresh
                            // replaces the list and a load-more appends to it.
                            if (page == 1) {
                                adapter!!.setNewData(t.result.list)
                            } else {
                                adapter!!.addData(t.result.list)
                            }
                            // Example: page 1 returns ten items, the list is replaced and page
                            // becomes 2 for the next load-more.
                            if (!t.result.list.isEmpty())
                                page++

                        } else {
                            // A non-200 status only shows the server message; onComplete still
                            // ends the loading state.
                            RxToast.normal(t.msg)
                        }
                    }

                    // RxJava does not call onComplete after onError, so loading must be hidden
                    // here as well.
                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                        hideLoading()
                        RxToast.normal(e.localizedMessage)
                    }


                })
    }

    /**
     * The order of these adds fixes the index mapping used by initView and getTuiJianData.
     */
    private fun shetParent() {
        parents.add(getView()!!.findViewById(R.id.parent1))
        parents.add(getView()!!.findViewById(R.id.parent2))
        parents.add(getView()!!.findViewById(R.id.parent3))
        parents.add(getView()!!.findViewById(R.id.parent4))
        parents.add(getView()!!.findViewById(R.id.parent5))
        parents.add(getView()!!.findViewById(R.id.parent6))
        parents.add(getView()!!.findViewById(R.id.parent7))
        parents.add(getView()!!.findViewById(R.id.parent8))
        parents.add(getView()!!.findViewById(R.id.parent9))
        parents.add(getView()!!.findViewById(R.id.parent10))
        parents.add(getView()!!.findViewById(R.id.parent11))
    }

    /**
     * Only the fragment whose poss is 0 opens the activity dialog; the others load without one.
     */
    fun showLoading() {
        if (poss == 0) {
            (activity as BaseActivity).showLoading()
        }
    }

    /**
     * Always hides the dialog and ends both the refresh and the load-more animation, so one call
     * ends whichever was running.
     */
    fun hideLoading() {
        (activity as BaseActivity).hideLoading()
        getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
        getView()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
    }

    /**
     * Fetches the recommend sections as a list of lists, one inner list per section.
     */
    private fun getTuiJianData() {
        RetrofitClient.instance.api.index(token, category.cat_id).compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ListTuiJian>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                        showLoading()
                    }

                    override fun onNext(t: BaseResponse<ListTuiJian>) {
                        if (t.status == 200) {
                            // Server list index i fills section i. An empty list hides its
                            // section and a filled one shows it again. A non-empty list at an index of listsTitle.size or more
                            // finds no adapter on that RecyclerView, and the cast to
                            // HomeOneAdapter throws.
                            t.result.list.forEachIndexed { index, s ->
                                val p = parents[index]
                                if (!s.isEmpty()) {

                                    p.getChildAt(1).apply {
                                        (this as RelativeLayout).getChildAt(0)
                                                .apply {
                                                    (this as RecyclerView).adapter
                                                            .apply {
                                                                (this as HomeOneAdapter).setNewData(s)
                                                            }
                                                }
                                    }
                                    p.visibility = View.VISIBLE
                                } else {
                                    p.visibility = View.GONE
                                }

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
     * oldposition is the last page reported by onPageSelected. once marks that the next scroll
     * callback is the first of a drag, and flag keeps the direction that callback found.
     */
    var oldposition = 0
    var once = true
    var flag = true
    /**
     * Registers a page listener that keeps banner_text and banner_number in step with the swipe,
     * then requests the banner list without opening the loading dialog.
     */
    private fun getBannerData() {
        getView()!!.findViewById<Banner2>(R.id.cb_banner_my).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


                // On the first scroll callback of a swipe, a large offset means scrolling back to the previous page
                if (once) {
                    once = false
                    // Threshold 0.9: a first offset of 0.95 sets flag to false (backward), and one
                    // of 0.1 keeps it true (forward).
                    flag = positionOffset <= 0.9
                }

                if (getView()!!.findViewById<TextView>(R.id.banner_text) != null) {
                    if (flag) {
                        // Forward swipe: in the first half the current page's label fades out, and
                        // past halfway the next page's label fades in. Example: three banners,
                        // position 2, offset 0.7, so the number is "01", the title comes from
                        // banners[0], and alpha is 0.7.
                        if (positionOffset < 0.5) {
                            getView()!!.findViewById<TextView>(R.id.banner_text).setAlpha(1 - positionOffset)
                            // The number is the 1-based index with "0" prefixed, e.g. position 0
                            // gives "01".
                            getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + (position + 1)
                            getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[position].title
                        } else {
                            getView()!!.findViewById<TextView>(R.id.banner_text).setAlpha(positionOffset)
                            if (position == banners.size - 1) {
                                getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + 1
                                getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[0].title
                            } else {
                                getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + (position + 2)
                                getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[position + 1].title
                            }
                        }
                    } else {
                        // Backward swipe uses oldposition, the last selected page. Example: with
                        // oldposition 2, an offset of 0.5 or more shows "03" and banners[2], and
                        // below 0.5 it shows "02" and banners[1].
                        if (positionOffset < 0.5) {
                            getView()!!.findViewById<TextView>(R.id.banner_text).setAlpha(1 - positionOffset)
                            if (position == 0) {
                                getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + banners.size
                                getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[banners.size - 1].title
                            } else {
                                getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + (oldposition)
                                getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[oldposition - 1].title
                            }
                        } else {
                            getView()!!.findViewById<TextView>(R.id.banner_text).setAlpha(positionOffset)
                            getView()!!.findViewById<TextView>(R.id.banner_number).text = "0" + (oldposition + 1)
                            getView()!!.findViewById<TextView>(R.id.banner_text).text = banners[oldposition].title
                        }
                    }
                }

                // Zero pixels of offset means the pager has settled, so the next callback is
                // treated as the start of a new drag.
                if (positionOffsetPixels == 0) {
                    once = true
                }
            }

            // Records the selected page for the backward-swipe labels above.
            override fun onPageSelected(position: Int) {
                oldposition = position
            }
        })
        // The banner request has no loading dialog, so its error path only logs and toasts.
        RetrofitClient.instance.api.banner(token).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<List<Banner>>> {
            override fun onError(e: Throwable) {
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<List<Banner>>) {
                if (t.status == 200) {
                    // Replaces the list the scroll listener reads, then hands it to BannerUtil to
                    // populate cb_banner_my.
                    banners = t.result as ArrayList<Banner>
                    BannerUtil.initBanner2(banners, getView()!!.findViewById(R.id.cb_banner_my), activity as BaseActivity
                    )
                } else {
                    RxToast.normal(t.msg)
                }
            }

        })
    }

    /**
     * Requests the page currently held in page, which the last non-empty response already
     * advanced.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getOtherData()
    }

    /**
     * In recommend mode only the sections are reloaded, not the banner; in category mode paging
     * restarts from page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (category.cat_id == "0") {
            getTuiJianData()
        } else {
            page = 1
            getOtherData()
        }
    }


    /**
     * Empty; initView calls it as its last step.
     */
    private fun onViewClick() {

    }
}
