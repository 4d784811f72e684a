/*
 * Runs the points mall screen: a two-column goods grid under three tabs, a points balance, and
 * links to the records screens. Tab 0 shows the recommended goods from indexShop, which also
 * brings the balance. Tabs 1 and 2 page through goods_list for the category at types[pos - 1], and
 * categoryShopping loads both types and the tab labels. chengeTab records the tab in chengeTabe,
 * starts its fetch and moves the underline and selection. page and limit are shared by both
 * category tabs and rewound on each category tab change or refresh.
 */
package com.lantetec.coteya.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.IntegralShoppingAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Shopping
import com.lantetec.coteya.data.ShoppingHome
import com.lantetec.coteya.data.Type
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_integral_shopping.*
import org.jetbrains.anko.startActivity

class IntegralShoppingActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Index of the open tab: 0 is recommended, and n above 0 maps to types[n - 1].
     */
    private var chengeTabe = 0
    /**
     * Stays null until categoryShopping succeeds; the category tab clicks check it, so a category
     * tab can only be opened after it is set.
     */
    private var types: ArrayList<Type>? = null
    /**
     * Underline views and their titles, both indexed by tab position in the order initTitle adds
     * them.
     */
    val xians = ArrayList<View>()
    val titles = ArrayList<TextView>()

    private val adapter: IntegralShoppingAdapter by lazy { IntegralShoppingAdapter(context) }

    override fun getLayoutId()= R.layout.activity_integral_shopping

    override fun initView() {
        toolbarTitle.text = "蒄缇雅商城"
        // initTitle must fill xians and titles before chengeTab(0) indexes them.
        initTitle()
        recyclerView.layoutManager = GridLayoutManager(context,2)
        recyclerView.adapter=adapter
        chengeTab(0)
        smart_refresh.setOnRefreshLoadMoreListener(this)
        onViewClick()
        initData()
        // The tapped item's goods_id goes to the details screen as the itemid extra.
        adapter.setOnItemClickListener{ _, _, i ->
            context.startActivity<ShoppingDetailsActivity>("itemid" to adapter.data[i].goods_id)
        }
    }

    private var page=1
    /**
     * Shared with page by both category tabs; holds the size of the last category page.
     */
    private var limit = 15
    private fun getNextData(itemId:String) {
        RetrofitClient.getInstance().api.goods_list(getToken(),itemId,page).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<Shopping>?>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<ArrayList<Shopping>?>) {
                if (UserUtils.isNotLogin(t.status,this@IntegralShoppingActivity)){
                    return
                }
                if (t.status == 200) {
                    // A reply for a tab the user has left since is dropped.
                    if (chengeTabe == 0 || types!![chengeTabe - 1].id != itemId) return
                    // Example: a page of 9 goods sets limit to 9, so the next load-more ends with
                    // no more data.
                    limit=t.result!!.size

                    // Page 1 replaces the grid, so a tab change or refresh drops goods from the
                    // previous tab.
                    if (page==1){
                        adapter.setNewData(t.result)
                    }else{
                        adapter.addData(t.result)
                    }
                    page++
                }else{
                    RxToast.normal(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }

        })
    }

    /**
     * Sends two independent requests: indexShop for the balance and recommended goods, and
     * categoryShopping for the category tabs. Only the first shows and hides the loading state.
     */
    private fun initData() {
        RetrofitClient.getInstance().api.indexShop(getToken()).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ShoppingHome>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading()
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<ShoppingHome>) {
                if (UserUtils.isNotLogin(t.status,this@IntegralShoppingActivity)){
                    return
                }
                if (t.status == 200) {
                    jifen.text=t.result.jifen
                    // On a category tab only the balance updates, so refresh and onRestart leave
                    // that tab's goods to getNextData.
                    if (chengeTabe==0){
                        adapter.setNewData(t.result.goods_list)
                    }
                }else{
                    RxToast.normal(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                LogUtils.e(e.localizedMessage)
                RxToast.normal(e.localizedMessage)
            }

        })


        RetrofitClient.getInstance().api.categoryShopping().compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<ArrayList<Type>?>> {
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }

            override fun onNext(t: BaseResponse<ArrayList<Type>?>) {
                if (t.status == 200) {
                    types=t.result
                    // category names label the tabs after the recommended one
                    val tv=ArrayList<TextView>()
                    tv.add(tushut)
                    tv.add(liuliangt)
                    var i=0
                    // Category i labels the tab at tv[i]; tv holds two views, matching tabs 1 and
                    // 2.
                    t.result!!.forEach {
                        tv[i].text=it.name
                        ++i
                    }
                }else{
                    RxToast.normal(t.msg)
                }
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
     * A click on the tab that is already selected does nothing.
     */
    private fun onViewClick() {
        tuijianp.click {
            if (!tuijiant.isSelected){
                page=1
                chengeTab(0)
            }
        }

        // The category tabs open only once categoryShopping has brought the categories.
        tushup.click {
            if (!tushut.isSelected && types != null){
                page=1
                // The previous category tab may have reached its end, so the no-more-data state is
                // cleared before page 1 loads.
                smart_refresh.setNoMoreData(false)
                chengeTab(1)
            }
        }

        liuliangp.click {
            if (!liuliangt.isSelected && types != null){
                page=1
                smart_refresh.setNoMoreData(false)
                chengeTab(2)
            }
        }
        // Coming back from these screens triggers onRestart, which reloads the balance.
        jifenmx.click { context.startActivity<IntegralActivity>() }

        duihuan.click { context.startActivity<DuiHuanJiLuActivity>() }
    }

    private fun initTitle() {
        xians.add(tuijianx)
        xians.add(tushux)
        xians.add(liuliangx)

        titles.add(tuijiant)
        titles.add(tushut)
        titles.add(liuliangt)

        tuijiant.isSelected=true
        tuijianx.visibility= View.VISIBLE


    }

    /**
     * chengeTabe is set before the fetch, so the tab check in getNextData compares replies against
     * the new tab.
     */
    private fun chengeTab(pos: Int) {
        chengeTabe=pos
        getData(pos)
        xians.forEach {
            it.visibility= View.GONE
        }
        titles.forEach {
            it.isSelected=false
        }
        xians[pos].visibility= View.VISIBLE
        titles[pos].isSelected=true

    }

    /**
     * Example: pos 2 requests goods for types[1].id, the second category.
     */
    private fun getData(pos: Int) {
        if (pos==0){
            initData()
        }else{
           getNextData(types!![pos-1].id)
        }
    }

    /**
     * Ends both the refresh and the load-more animations, since either may have started the
     * request.
     */
    override fun hideLoading() {
        super.hideLoading()
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The recommended tab has no paging.
        if (chengeTabe==0){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }else {
            // a page shorter than 15 items is the last one
            if (limit < 15) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                getData(chengeTabe)
            }
        }
    }

    /**
     * initData always reloads the balance; on a category tab, page 1 of that category is reloaded
     * as well.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        if (chengeTabe!=0){
            page=1
            getData(chengeTabe)
        }
    }

    /**
     * Refreshes the balance when the screen returns to the foreground.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }
}
