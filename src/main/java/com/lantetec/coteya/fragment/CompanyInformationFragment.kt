/*
 * Loads a list of categories from the server, builds one tab label per category inside a
 * horizontal scroller, and backs each tab with a child fragment in a ViewPager. Pager scroll
 * callbacks go through a Handler to move an underline indicator, whose left margin is computed
 * from the measured tab widths. Page selection recolors the tabs, centers the chosen one and
 * triggers a one-time data load for HomeNextFragment pages. The code also fetches the user's jifen
 * and is_vip, toggles a playback bar on RxBus Global.PLAYER events and runs a looping frame
 * animation. initView fixes the order: the indicator params must be captured before getData,
 * because the category response later dereferences them.
 */
package com.lantetec.coteya.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.MainActivity
import com.lantetec.coteya.activity.MenuActivity
import com.lantetec.coteya.activity.SearchActivity
import com.lantetec.coteya.adapter.MyFragmentPagerAdapter
import com.lantetec.coteya.app.constants.Global
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseMvpFragment
import com.lantetec.coteya.contract.CompanyInformationContract
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.User
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.presenter.CompanyInformationPresenter
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the View of CompanyInformationContract with a CompanyInformationPresenter, but all its
 * own loading goes straight through RetrofitClient.
 */
class CompanyInformationFragment : BaseMvpFragment<CompanyInformationPresenter>(), CompanyInformationContract.View {

    /**
     * Set in initView from the imgd background; runRow dereferences it with !!, so it must be
     * assigned before runRow is called.
     */
    var anmation: AnimationDrawable? = null;
    override fun createPresenter(): CompanyInformationPresenter = CompanyInformationPresenter()

    /**
     * Loading display is delegated to the host, so this fragment may only be hosted by a
     * BaseActivity; any other host throws ClassCastException.
     */
    override fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as BaseActivity).hideLoading()
    }

    override fun getLayoutId(): Int {
        return R.layout.company_information_fragment

    }

    /**
     * Left empty; loading starts from initView through getData instead.
     */
    override fun fetchData() {

    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.jifen_text).typeface =
            TypeFaceUtils.getface(requireContext(), "SourceHanSerifCN-Bold-2.ttf")
        requireView().findViewById<TextView>(R.id.jitext).typeface =
            TypeFaceUtils.getface(requireContext(), "SourceHanSerifCN-Bold-2.ttf")
        requireView().findViewById<TextView>(R.id.jitext1).typeface =
            TypeFaceUtils.getface(requireContext(), "SourceHanSerifCN-Bold-2.ttf")
        // Captured before getData because setChangelView, run when the category response arrives,
        // passes through initIndicator, which uses these params with !!.
        indicateParams = requireView().findViewById<TextView>(R.id.indicateTV).layoutParams as LinearLayout.LayoutParams
        getData()
        onViewClick()
        requireView().findViewById<ImageView>(R.id.imgd).setBackgroundResource(R.drawable.moreimg)
        // The background must be set first, and the moreimg resource must inflate to an
        // AnimationDrawable, or this cast fails.
        anmation = requireView().findViewById<ImageView>(R.id.imgd).background as AnimationDrawable
        runRow()

        // The subscription is keyed on this fragment and removed in onDestroy. A "1" shows the
        // play bar and hides the points row, and any other string does the reverse.
        RxBus.getDefault().subscribe(this, Global.PLAYER, object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                if (t == "1") {
                    requireView().findViewById<LinearLayout>(R.id.playP).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.jifen_textp).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.playP).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.jifen_textp).visibility = View.VISIBLE
                }
            }
        })
        // Sends the current column index and the category titles with request code 123; since the
        // activity starts it, the result is delivered to the activity, not to this fragment.
        requireView().findViewById<ImageView>(R.id.more_caidan).click {
            activity!!.startActivityForResult<MenuActivity>(
                123, "pos" to columnSelectIndex, "data" to titles
            )
        }
    }

    /**
     * Toggles the animation: it starts when stopped and stops when running, and setOneShot(false)
     * makes it loop while running.
     */
    fun runRow() {

        anmation!!.setOneShot(false)
        if (anmation!!.isRunning) {
            anmation!!.stop()
        } else {
            anmation!!.start()
        }

    }

    private fun onViewClick() {
        requireView().findViewById<RelativeLayout>(R.id.search).click {
            context!!.startActivity<SearchActivity>("type" to "1")
        }
        // Pauses playback through MainActivity and restores the points row, the same visible state
        // as a non-"1" PLAYER event.
        requireView().findViewById<LinearLayout>(R.id.playP).click {
            MainActivity.paush2()
            requireView().findViewById<LinearLayout>(R.id.playP).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.jifen_textp).visibility = View.VISIBLE
        }
    }


    /**
     * Fires three independent requests; each Disposable is added to the inherited disposable
     * container, and only the category request drives the loading indicator.
     */
    private fun getData() {
        RetrofitClient.getInstance().getApi().category().compose(RxScheduler.Obs_io_main()).subscribe(object :
            io.reactivex.Observer<BaseResponse<MutableList<ClassifyTitleData>>> {
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
                showLoading()

            }

            override fun onNext(t: BaseResponse<MutableList<ClassifyTitleData>>) {
                // Status 200 is success. Titles gain cat_name in server order, which matches the
                // tab and page order built by setChangelView.
                if (t.status == 200) {
                    val recommend = ClassifyTitleData("0", "推荐", "0")
                    // An empty result builds no tabs or pages, so the indicator keeps its
                    // layout-defined state.
                    if (!t.result.isEmpty()) {
                        // Relies on the parsed list being an ArrayList at runtime.
                        val list = t.result as ArrayList<ClassifyTitleData>
                        for (data in list) {
                            titles.add(data.cat_name)
                        }
                        setChangelView(list)
                    }
                } else {
                    RxToast.normal(t.msg)
                }
            }

            override fun onComplete() {
                hideLoading()

            }

            // RxJava never calls onComplete after onError, so the loading indicator has to be
            // hidden here as well.
            override fun onError(e: Throwable) {
                LogUtils.e(e.localizedMessage)
                hideLoading()
                RxToast.normal(e.localizedMessage)
            }

        })

        // Fetches the user record with the stored token and shows its jifen value in jifen_text.
        RetrofitClient.getInstance().getApi().center(getToken()).compose(RxScheduler.Obs_io_main()).subscribe(object :
            io.reactivex.Observer<BaseResponse<User>> {
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<User>) {
                // The login check runs before the status test; when it reports not logged in, the
                // response is dropped.
                if (UserUtils.isNotLogin(t.status, context))//检验是否登录
                    return
                if (t.status == 200) {
                    requireView().findViewById<TextView>(R.id.jifen_text).text = t.result.jifen.toString()
                } else
                    RxToast.normal(t.msg)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }
        })
        // Requests the same user record again and stores is_vip as a string under the "is_vip"
        // preference key.
        RetrofitClient.getInstance().getApi().center(getToken()).compose(RxScheduler.Obs_io_main()).subscribe(object :
            io.reactivex.Observer<BaseResponse<User>> {
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<User>) {
                if (UserUtils.isNotLogin(t.status, context))//检验是否登录
                    return
                if (t.status == 200) {
                    SPUtils.getInstance().put("is_vip", t.result.is_vip.toString())
                } else
                    RxToast.normal(t.msg)


            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }
        })

    }

    /**
     * This is the indicateTV layout params object, mutated by initIndicator and
     * initStartAnimation, and reassigned to the view after each change so a new layout is
     * requested.
     */
    private var indicateParams: LinearLayout.LayoutParams? = null

    /**
     * The order matters. initTabColumn reads mTitleDatas, and initIndicator calls selectMode,
     * which walks the tab children and needs fragments to be set.
     */
    private fun setChangelView(lists: ArrayList<ClassifyTitleData>?) {
        if (lists == null)
            return
        requireView().findViewById<TextView>(R.id.indicateTV).visibility = View.VISIBLE
        initColumnData(lists)
        initTabColumn()
        initFragment(lists)
        initIndicator()
    }

    /**
     * Highlights tab 0 and gives the bar one full mItemWidth with zero margins; the first
     * onPageScrolled with offset 0 then narrows it to half width under the tab.
     */
    private fun initIndicator() {
        selectMode(0)
        indicateParams!!.width = mItemWidth
        indicateParams!!.setMargins(
            0, 0,
            0, 0
        )
        requireView().findViewById<TextView>(R.id.indicateTV).layoutParams = indicateParams

    }

    private var mScreenWidth = 0     //屏幕宽度
    /**
     * Set to the screen width divided by five; for example, a 1080 px screen gives 216.
     */
    private var mItemWidth = 0       //一般的items(字数一样多的情况下)的宽度

    /**
     * Filled from the category response and sent to MenuActivity.
     */
    private val titles: ArrayList<String> = ArrayList()

    private var mTitleDatas: ArrayList<ClassifyTitleData> = ArrayList()

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setDarkMode(activity)
    }

    /**
     * A fragment shown or hidden by a transaction gets no onResume, so the dark status bar is
     * applied again here when it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            StatusBarUtil.setDarkMode(activity)

    }

    /**
     * 初始化 栏目数据
     */
    private fun initColumnData(lists: ArrayList<ClassifyTitleData>) {
        // Keeps the same list object that was passed in.
        mTitleDatas = lists


    }

    /**
     * Updated by tab clicks and onPageSelected; initTabColumn uses it for the first red highlight.
     */
    private var columnSelectIndex = 0//当前选中的栏目

    /**
     * 初始化 Column 栏目项
     */
    private fun initTabColumn() {
        mScreenWidth = windowsWidth
        mItemWidth = mScreenWidth / 5

        // Cleared first so that rebuilding does not duplicate tabs.
        requireView().findViewById<LinearLayout>(R.id.mColumnContent).removeAllViews()
        val count = mTitleDatas.size
        for (i in 0 until count) {
            // Wrap-content tabs are as wide as their text plus the 50 px side margins, so widths
            // differ, and the indicator math uses measuredWidth.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val rel = RelativeLayout(context)
            rel.gravity = Gravity.CENTER
            val columnTextView = TextView(context)
            columnTextView.gravity = Gravity.CENTER
            columnTextView.typeface =
                TypeFaceUtils.getface(requireContext(), "SourceHanSerifCN-Regular-1.ttf")
            columnTextView.text = mTitleDatas[i].cat_name
            columnTextView.textSize = 17f
            columnTextView.setTextColor(resources.getColorStateList(R.color.black))
            if (columnSelectIndex == i) {
                columnTextView.setTextColor(resources.getColorStateList(R.color.red3))
            }
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(50, 0, 50, 0)
            columnTextView.layoutParams = layoutParams
            rel.addView(columnTextView)
            // Inserting at index i keeps each child index equal to its category index, which
            // setModelClick, selectMode and getItemWidth depend on.
            requireView().findViewById<LinearLayout>(R.id.mColumnContent).addView(rel, i, params)
        }
        setModelClick()
    }

    private var fragments: ArrayList<Fragment>? = null

    private var mAdapetr: MyFragmentPagerAdapter? = null

    val myHandler: MyHandler = MyHandler(this)
    /**
     * Holds one flag per page, set once OneGetData has run, so that each page loads only once.
     */
    private var isGetData: ArrayList<Boolean> = ArrayList()

    /**
     * 初始化 Fragment
     */
    private fun initFragment(lists: ArrayList<ClassifyTitleData>) {
        // A category whose is_learn is "1" gets a StudyHomeFragment. Every other category gets a
        // HomeNextFragment built from its own data and the full list.
        fragments = ArrayList()
        var i = 0
        for (cat_data in lists) {
            isGetData.add(false)
            if (lists.get(i).is_learn == "1") {
                fragments!!.add(StudyHomeFragment())
            } else {
                fragments!!.add(HomeNextFragment(cat_data, lists))
            }
            i++
        }

        requireView().findViewById<ViewPager>(R.id.mViewPager).removeAllViews()
        val count = mTitleDatas.size
        // A limit equal to the page count keeps every page alive, so a loaded page is not rebuilt
        // when swiped away.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = count
        if (mAdapetr != null) {
            mAdapetr!!.clearFragment()
        }
        mAdapetr = MyFragmentPagerAdapter(childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapetr
        // Pager events reach selectMode, and the indicator is moved through myHandler.
        requireView().findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(MyOnPageChangeListener(myHandler, this))
    }


    /**
     * Gives the display width in pixels, read from the activity's default display.
     */
    private val windowsWidth: Int
        get() {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }


    /**
     * Returns early when no pages exist. Otherwise it paints every tab black, paints the target
     * red3, then centers the target: for left 600, right 800 and a 1080 display, scrollX = 600 -
     * 540 + 100 = 160.
     */
    private fun selectMode(position: Int) {
        if (fragments!!.isEmpty()) {
            return
        }
        val count = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildCount()
        var left = 0
        var right = 0
        var item: RelativeLayout? = null
        for (i in 0 until count) {
            var view = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(i)
            val child = (view as RelativeLayout).getChildAt(0)
            val tmpTextView = child as TextView
            tmpTextView.setTextColor(resources.getColor(R.color.black))

            if (i == position) {
                item = view
                tmpTextView.setTextColor(resources.getColor(R.color.red3))
            }
        }
        if (item != null) {
            left = item.left
            right = item.right
            val displayWidth = resources.displayMetrics.widthPixels
            requireView().findViewById<HorizontalScrollView>(R.id.mColumnHorizontalScrollView).scrollTo(
                left - displayWidth / 2 + (right - left) / 2,
                0
            )
        }
        // Only pages whose class is assignable from HomeNextFragment get the one-time OneGetData
        // call, and the flag stops repeats.
        if (fragments != null && fragments!!.size > position && !isGetData.get(position)) {
            if (fragments!![position].javaClass.isAssignableFrom(HomeNextFragment::class.java)) {
                (fragments!!.get(position) as HomeNextFragment).OneGetData(position)
                isGetData.set(position, true)
            }
        }
    }

    /**
     * Each label is tagged with its index. A click stores it and moves the pager, and the pager
     * then fires onPageSelected, which does the recoloring.
     */
    private fun setModelClick() {
        val count = requireView().findViewById<LinearLayout>(R.id.mColumnContent).childCount
        for (i in 0 until count) {
            val view = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(i)
            val layout = view as RelativeLayout
            val child = layout.getChildAt(0)
            val tmpTextView = child as TextView
            tmpTextView.tag = i
            tmpTextView.setOnClickListener { v ->
                val p = v.tag as Int
                columnSelectIndex = p
                requireView().findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(p)
            }
        }
    }

    /**
     * The position must be a valid tab index; the pager is moved to the index stored in that
     * label's tag.
     */
    fun chenngetitle(position: Int) {
        val view = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(position)
        val layout = view as RelativeLayout
        val tmpTextView = layout.getChildAt(0) as TextView;
        requireView().findViewById<ViewPager>(R.id.mViewPager)
            .setCurrentItem(tmpTextView.tag as Int)
    }

    /**
     * 指示器监听器
     */
    class MyOnPageChangeListener
        (var myHandler: Handler, var fragment: CompanyInformationFragment) :
        ViewPager.OnPageChangeListener {

        // The position and the boxed Float offset are sent through the handler, so the indicator
        // moves when the message queue delivers them, not inside this callback.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // positionOffset 类型 float [0,1)
            // position当前页面，及你点击滑动的页面
            // 当前页面偏移的百分比，取值范围[0, 1).
            val msg = Message.obtain()
            msg.arg1 = position
            msg.obj = positionOffset
            myHandler.sendMessage(msg)

        }

        override fun onPageSelected(position: Int) {
            fragment.selectMode(position)
            fragment.columnSelectIndex = position
        }

        // 状态改变,监听器

        override fun onPageScrollStateChanged(arg0: Int) {
            /*
              0 空闲
              1 正在滑动
              2 滑动结束
             */

        }

    }

    /**
     * Records the last position reported with offset 0.
     */
    private var settledPosition = 0
    /**
     * At rest the bar is mItemWidth/2 wide, with a margin equal to the preceding widths plus (tab
     * - mItemWidth/2)/2. With mItemWidth 216, preceding tabs 350 and a tab of 180, that gives 350
     * + 36 = 386, so the bar center is 440, the tab center.
     */
    private fun initStartAnimation(position: Int, positionOffset: Float) {
        if (fragments == null)
            requireView().findViewById<TextView>(R.id.indicateTV).visibility = View.GONE
        else
            requireView().findViewById<TextView>(R.id.indicateTV).visibility = View.VISIBLE

        // Only first, the measured width, is read from this pair.
        val width = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(position)
            .measuredWidth to LinearLayout.LayoutParams.WRAP_CONTENT
        if(positionOffset==0.0f){
            settledPosition=position
            indicateParams!!.width = (mItemWidth/2)
            indicateParams!!.setMargins(
                (getItemWidth(position) + (width.first - mItemWidth / 2) / 2),
                0,0,0
            )
        }else{


            // settledPosition holds the last page reached with offset 0. A matching position means
            // the drag heads to position + 1, which exists while the offset is above zero.
            if(settledPosition==position){
                // The multiplier reduces to (w + w2)/2, the distance between the two bar
                // positions. With w 180, w2 200 and mItemWidth 216 it is 46 + 108 + 36 = 190, so
                // offset 0.5 gives 386 + 95 = 481.
                val width2 = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(position+1)
                    .measuredWidth to LinearLayout.LayoutParams.WRAP_CONTENT
                //移动

                indicateParams!!.setMargins(
                    (getItemWidth(position) + (width.first - mItemWidth / 2) / 2)+(((width2.first - mItemWidth / 2) / 2+mItemWidth/2+(width.first - mItemWidth / 2) / 2)*positionOffset).toInt(),
                    0,0,0
                )

            }else{
                // This is reached when dragging back toward position, with the offset falling from
                // 1. The same (w + w2)/2 shift is applied in float before toInt, so the bar glides
                // from the next tab back to this one.
                val width2 = requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(position+1)
                    .measuredWidth to LinearLayout.LayoutParams.WRAP_CONTENT
                //移动
                indicateParams!!.setMargins(
                    ((getItemWidth(position) + (width.first - mItemWidth / 2) / 2)+
                            (width.first + width2.first)*positionOffset/2).toInt(),
                    0,0,0
                )
            }

        }

        // Reassigning the params makes the view lay out with the new width and margin.
        requireView().findViewById<TextView>(R.id.indicateTV).layoutParams = indicateParams

    }

    /**
     * Sums the measured widths of tabs 0 through position - 1; position 0 yields 0, and tabs not
     * yet measured count as 0.
     */
    fun getItemWidth(position: Int): Int {
        var w = 0
        for (i in 0..position - 1) {
            w += requireView().findViewById<LinearLayout>(R.id.mColumnContent).getChildAt(i).measuredWidth
        }
        return w
    }

    /**
     * Presenter errors are ignored here.
     */
    override fun onError(throwable: Throwable) {

    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    /**
     * Holds the fragment only weakly, so queued scroll messages do not keep it reachable by
     * themselves.
     */
    class MyHandler(fragment: Fragment) : Handler() {
        private val mFragment: WeakReference<Fragment>

        init {
            mFragment = WeakReference(fragment)
        }

        /**
         * Unpacks arg1 as the position and obj as the Float offset put there by
         * MyOnPageChangeListener.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get() as CompanyInformationFragment?

            fragment!!.initStartAnimation(msg.arg1, msg.obj as Float)
        }

    }
}
