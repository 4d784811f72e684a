/*
 * Shows a horizontally scrolling row of video category titles above a ViewPager holding one
 * VideoNextFragment per category, plus the current user's points. initView styles the text, pushes
 * the title below the status bar, keeps the indicator's layout params and calls getData, which
 * makes two requests: the category list feeds setChangelView and the user center call fills
 * jifen_text. setChangelView builds tabs, pages and indicator in that order. Page scroll callbacks
 * are turned into Handler messages that move the indicator by changing its left margin from
 * measured tab widths. Page selection recolors the tabs, centers the chosen one and asks its page
 * to load.
 */
package com.lantetec.coteya.fragment

import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.SearchActivity
import com.lantetec.coteya.adapter.MyFragmentPagerAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseMvpFragment
import com.lantetec.coteya.contract.VideoContract
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.User
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.presenter.VideoPresenter
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_video.view.*
import org.jetbrains.anko.startActivity

class VideoFragment:BaseMvpFragment<VideoPresenter>(),VideoContract.View {
    //当前选中的栏目
    private var columnSelectIndex = 0

    /**
     * Screen width in pixels and a quarter of it, both set in initTabColumn; tabs are
     * WRAP_CONTENT, so mItemWidth only sizes the indicator.
     */
    private var mScreenWidth = 0
    private var mItemWidth = 0
    /**
     * Captured in initView before getData starts, then changed and reapplied by initIndicator and
     * initStartAnimation, which both dereference it with !!.
     */
    private var indicateParams: LinearLayout.LayoutParams? = null

    private var mTitleDatas: ArrayList<ClassifyTitleData> = ArrayList()

    /**
     * Stays null until a non-empty category list arrives; initStartAnimation hides the indicator
     * while it is null.
     */
    private var fragments: ArrayList<Fragment>? = null
    private var mAdapetr: MyFragmentPagerAdapter? = null

    /**
     * Last page position reported with a scroll offset of exactly 0; initStartAnimation compares
     * against it to tell a rightward swipe from a leftward one.
     */
    private var settledPosition: Int = 0

    private fun setMaringTop(){
        // Looks up the platform status bar height dimension by name so the title can be given that
        // height as its top margin.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        val  top =
            resources.getDimensionPixelSize(resourceId)
        //更新界面
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, top, 0, 0)
        // Replaces the title's layout params outright, so only WRAP_CONTENT size and this top
        // margin apply afterwards.
        requireView().title.layoutParams = params
    }

    override fun initView(view: View) {
        requireView().jifen_text.typeface= TypeFaceUtils.getface(requireContext(),"SourceHanSerifCN-Bold-2.ttf")
        requireView().jitext.typeface= TypeFaceUtils.getface(requireContext(),"SourceHanSerifCN-Bold-2.ttf")
        requireView().jitext1.typeface= TypeFaceUtils.getface(requireContext(),"SourceHanSerifCN-Bold-2.ttf")
        setMaringTop()
        // The cast requires indicateTV's parent to be a LinearLayout.
        indicateParams = requireView().indicateTV.getLayoutParams() as LinearLayout.LayoutParams
        getData()
        requireView().search.click {
            requireContext().startActivity<SearchActivity>("type" to "2")
        }
    }

    override fun onResume() {
        super.onResume()
        // Dark status bar mode is reapplied both on resume and whenever the fragment is shown
        // again after being hidden.
        StatusBarUtil.setDarkMode(activity)
    }

    // 设置显示时调用
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            StatusBarUtil.setDarkMode(activity)
        }

    }

    /**
     * Both loading methods require the host activity to be a BaseActivity.
     */
    override fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as BaseActivity).hideLoading()
    }

    override fun fetchData() {
    }

    override fun createPresenter(): VideoPresenter {
        return VideoPresenter()
    }

    override fun getLayoutId(): Int{
        return  R.layout.fragment_video
    }

    override fun onError(throwable: Throwable) {
    }


    private fun getData(){
        RetrofitClient.instance.api.categoryVideo()
            .compose(RxScheduler.Obs_io_main()).subscribe(object :Observer<BaseResponse<List<ClassifyTitleData>>>{
                override fun onNext(t: BaseResponse<List<ClassifyTitleData>>) {
                    // Only status 200 with a non-empty list rebuilds the tabs; an empty list
                    // leaves the indicator and pager as they were.
                    if (t.status==200){
                        if (!t.result.isEmpty()){
                            // The cast requires the runtime list to be an ArrayList.
                            setChangelView(t.result as ArrayList<ClassifyTitleData>)
                        }
                    }else{
                        RxToast.normal(t.msg)
                    }
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    // Registered with the base class's disposable container; only this request
                    // shows the loading view, which is hidden on completion or on error.
                    disposable.add(d)
                    showLoading()
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }

            })
        RetrofitClient.instance.api.center(getToken())
            .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<User>>{
                override fun onNext(t: BaseResponse<User>) {
                    // When UserUtils.isNotLogin returns true the response is dropped without
                    // touching the view.
                    if (UserUtils.isNotLogin(t.status, context)){
                        return;
                    }
                    if (t.status==200){
                        requireView().jifen_text.text=t.result.jifen.toString()
                    }else{
                        RxToast.normal(t.msg)
                    }
                }
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })

    }

    private fun setChangelView(lists: ArrayList<ClassifyTitleData>?) {
        // Order matters: selectMode, reached through initIndicator, reads the tab views built by
        // initTabColumn and the pages built by initFragment.
        if (lists==null)return
        requireView().indicateTV.setVisibility(View.VISIBLE)
        initColumnData(lists)
        initTabColumn()
        initFragment(lists)
        initIndicator()
    }

    private fun initIndicator() {
        selectMode(0)
        // The indicator starts as wide as a full mItemWidth at margin 0; the first scroll callback
        // with offset 0 narrows it to half and centers it under its tab.
        this.indicateParams!!.width = this.mItemWidth
        this.indicateParams!!.setMargins(0, 0, 0, 0)
        requireView().indicateTV.setLayoutParams(this.indicateParams)
    }


    private fun initColumnData(lists: ArrayList<ClassifyTitleData>) {
        mTitleDatas = lists
    }

    /**
     * 初始化ColumnHorizontalScrollView
     */
    private fun initTabColumn()
    {
        mScreenWidth = getWindowsWidth()
        // For example a 1080 px wide screen gives a 270 px item width.
        mItemWidth = mScreenWidth / 4// 一个Item宽度为屏幕的1/4
        // Old tabs are removed first so a reload does not append duplicates.
        requireView().findViewById<LinearLayout>(R.id.mColumnContent).removeAllViews();
        val count = mTitleDatas.size
        for (i in 0 until count)
        {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val layout =  RelativeLayout(context)
            layout.setGravity(Gravity.CENTER)
            val columnTextView = TextView(context)
            columnTextView.setGravity(Gravity.CENTER)
            columnTextView.typeface=TypeFaceUtils.getface(context!!,"SourceHanSerifCN-Regular-1.ttf")
            columnTextView.setText(mTitleDatas[i].cat_name)
            columnTextView.setTextSize(17f)
            columnTextView.setTextColor(resources.getColorStateList(R.color.black)) // 设置栏目字体颜色
            if (columnSelectIndex == i)
            {
                columnTextView.setTextColor(resources.getColorStateList(R.color.red3))
            }
            val params1 =  RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The 50 px side margins are part of each tab's measured width, which the indicator
            // arithmetic reads.
            params1.setMargins(50,0,50,0)
            columnTextView.layoutParams = params1
            layout.addView(columnTextView)
            requireView().findViewById<LinearLayout>(R.id.mColumnContent).addView(layout, i, params)
        }
        // Click listeners are attached only after every tab exists, since setModelClick walks the
        // container's children.
        setModelClick()
    }


    private fun initFragment(lists: ArrayList<ClassifyTitleData>)
    {
        fragments = ArrayList<Fragment>()
        for (data in lists){
            // One page per category in the same order as the tabs, so a tab index equals a page
            // index.
            fragments!!.add(VideoNextFragment(data))
        }

        requireView().mViewPager.removeAllViews()
        val count = mTitleDatas.size
        // Setting the offscreen limit to the page count keeps every page alive while swiping.
        requireView().mViewPager.setOffscreenPageLimit(count)

        if (mAdapetr != null) {
            mAdapetr!!.clearFragment()
        }
        mAdapetr = MyFragmentPagerAdapter(childFragmentManager, fragments)
        requireView().mViewPager.setAdapter(mAdapetr)
        requireView().mViewPager.addOnPageChangeListener(MyOnPageChangeListener(myHandler,this))

    }


    private fun getWindowsWidth(): Int {
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 标题选择模式
     */
    private fun selectMode(position: Int) {
        if (fragments!!.isEmpty())
            return

        val count = requireView().mColumnContent.childCount
        var findItem: RelativeLayout? = null

        for (i in 0 until count) {
            var tabLayout: RelativeLayout = requireView().mColumnContent.getChildAt(i) as RelativeLayout

            var innerTextView = tabLayout.getChildAt(0) as TextView
            innerTextView.setTextColor(resources.getColor(R.color.black))
            if (i == position) {
                innerTextView.setTextColor(resources.getColor(R.color.red3))
                findItem = tabLayout
            }
        }

        if (findItem != null){
            //移动标题选中居中
            val scrollX = findItem.left
            val endX = findItem.right
            val widthPixels = resources.displayMetrics.widthPixels

            // Scrolls so the tab's midpoint lands at screen center: a tab spanning 600 to 800 px
            // on a 1080 px screen gives 600 - 540 + 100 = 160.
            requireView().mColumnHorizontalScrollView.scrollTo(
                (scrollX - widthPixels / 2 + (endX - scrollX) / 2),
                0
            )
        }

        fragments?.let {
            if (it.size > position){
                // The cast holds because initFragment fills the list only with VideoNextFragment
                // instances.
                var nowFragment = fragments?.get(position) as VideoNextFragment
                nowFragment.OneGetData()
            }
        }

    }


    private fun setModelClick() {
        //循环注册点击事件
        val count = requireView().mColumnContent.childCount
        for (i in 0 until count) {
            val textVIew = (requireView().mColumnContent.getChildAt(i) as RelativeLayout).getChildAt(0) as TextView
            // The tag carries the tab index so the listener knows which page to open.
            textVIew.tag = i
            textVIew.setOnClickListener { view ->
                var position = view.tag as Int
                // setCurrentItem leads to onPageSelected, which does the recoloring and loading.
                requireView().mViewPager.setCurrentItem(position)
            }
        }
    }

    val myHandler:MyHandler = MyHandler(this)
    class MyHandler(fragment: Fragment):Handler(){
        // A weak reference keeps queued messages from holding the fragment alive; arg1 carries the
        // page position and obj the boxed Float offset.
        private val mFragment: WeakReference<Fragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment: VideoFragment = mFragment.get() as VideoFragment
            fragment.initStartAnimation(msg.arg1, msg.obj as Float)
        }
    }

    private fun initStartAnimation(position: Int, nextFactor: Float){
        if (fragments == null) {
            requireView().indicateTV.setVisibility(View.GONE)
        } else {
            requireView().indicateTV.setVisibility(View.VISIBLE)
        }

        val nextW: Int = requireView().mColumnContent.getChildAt(position).measuredWidth
        // Offset 0 means the page has settled: with mItemWidth 270 and tab widths 200 then 240,
        // position 1 gives width 135 and margin 200 + (240 - 135) / 2 = 252.
        if(nextFactor == 0f){
            settledPosition = position
            /** 在滑动翻页的过程中，nextW-itemWidth/2正好是除去GliderView剩下的长度，除以2就是一侧的空白 */
            /**
             * 在滑动翻页的过程中，nextW-itemWidth/2正好是除去GliderView剩下的长度，除以2就是一侧的空白
             * getItemWidth(position)是滑动到当前条目需要滑动的距离
             */
            this.indicateParams!!.width = this.mItemWidth / 2
            this.indicateParams!!.setMargins(this.getItemWidth(position) + (nextW - this.mItemWidth / 2) / 2, 0, 0, 0)
        }else if (settledPosition == position){
            /** 像右滑动翻页，在settledPosition时一半一半，滑动的过程中是由长换短，最终够settledPosition+1比例为一半*/
            val nextNextW: Int = requireView().mColumnContent.getChildAt(position+1).measuredWidth
            // Distance from this tab's settled indicator to the next one's, so the margin reaches
            // the next settled margin at factor 1: widths 240 and 200 give 52 + 135 + 32 = 219.
            val offset: Int = (nextW - this.mItemWidth / 2) / 2  + this.mItemWidth / 2 + ((nextNextW - this.mItemWidth / 2) / 2)
            this.indicateParams!!.setMargins(this.getItemWidth(position) + (nextW - this.mItemWidth / 2) / 2 + (offset * nextFactor).toInt(), 0, 0, 0)
        }else{
            /** 向左滑动翻页，真正实现平移滑动 */
            val nextNextW: Int = requireView().mColumnContent.getChildAt(position+1).measuredWidth
            // ViewPager reports the left page as position, so a leftward swipe has factor falling
            // from 1 toward 0; the shift is the factor times the average of the two tab widths,
            // e.g. 0.5 × (200 + 240) / 2 = 110.
            this.indicateParams!!.setMargins((this.getItemWidth(position)+(nextW - this.mItemWidth / 2) / 2+ nextFactor * (nextW + nextNextW) / 2).toInt(), 0, 0, 0)
        }
        requireView().indicateTV.setLayoutParams(this.indicateParams)
    }

    /**
     * Summing measured widths of the tabs before position gives that tab's left edge inside
     * mColumnContent.
     */
    fun getItemWidth(position: Int): Int{
        var w: Int = 0
        for ( i in 0 until position){
            w += requireView().mColumnContent.getChildAt(i).measuredWidth
        }
        return w
    }

    class MyOnPageChangeListener(var myHandler: Handler,var fragment: VideoFragment): ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, nextFactor: Float, positionOffsetPixels: Int) {
            // Posting a pooled Message defers the indicator update to the handler's thread instead
            // of running it inside the scroll callback.
            val msg: Message = Message.obtain()
            msg.arg1 = position
            msg.obj = nextFactor
            myHandler.sendMessage(msg)
        }

        override fun onPageSelected(position: Int) {
            // Recolors the tabs, centers the chosen one and triggers OneGetData on the selected
            // page.
            fragment.selectMode(position)
        }

    }
}
