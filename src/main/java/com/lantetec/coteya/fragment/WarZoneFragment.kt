/*
 * Shows the list returned by the war_zone endpoint and sends taps on rows to one of two
 * activities, chosen by the row's level. initView sets up the RecyclerView and loads data at once.
 * onHiddenChanged loads it again each time the fragment is shown, replacing the list every time.
 * Each successful response also stores its top-level war_zone value, which rows at level "8" or
 * "9" pass on. The status bar is put in light mode on creation, on resume and on becoming visible.
 */
package com.lantetec.coteya.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.WarZoneNextActivity
import com.lantetec.coteya.activity.ZhanQuActivity
import com.lantetec.coteya.adapter.WarZoneAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseMvpFragment
import com.lantetec.coteya.contract.WarZoneContract
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.WarZoneHome
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.presenter.WarZonePresenter
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

class WarZoneFragment : BaseMvpFragment<WarZonePresenter>(), WarZoneContract.View,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Kept from the most recent successful response and sent along when a level "8" or "9" row is
     * tapped.
     */
    private var war_zone = ""
    private var leave = ""

    private val adapter: WarZoneAdapter by lazy { WarZoneAdapter() }

    override fun fetchData() {
    }

    override fun initView(view: View?) {
        StatusBarUtil.setLightMode(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnItemClickListener(this)

        getData()

    }

    private fun getData() {
        RetrofitClient.getInstance().getApi().war_zone(getToken())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<WarZoneHome>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: BaseResponse<WarZoneHome>) {
                    // When UserUtils.isNotLogin returns true, the response is dropped without
                    // touching the list or showing its message.
                    if (UserUtils.isNotLogin(t.status, context)) {
                        return
                    }
                    if (t.status == 200) {
                        war_zone = t.result.war_zone
                        leave = t.result.level
                        // setNewData replaces the rows, so repeated loads from onHiddenChanged do
                        // not duplicate them.
                        adapter.setNewData(t.result.war)
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    hideLoading()
                    RxToast.normal(e.localizedMessage)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
            })

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_war_zone
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setLightMode(activity)
    }

    /**
     * Fragments switched with show/hide get this call rather than onResume. The list is therefore
     * refetched and the status bar reset here each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getData()
            StatusBarUtil.setLightMode(activity)
        }
    }

    override fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as BaseActivity).hideLoading()
    }

    override fun onError(throwable: Throwable?) {
    }

    override fun createPresenter() = WarZonePresenter()

    /**
     * Levels "8" and "9" open ZhanQuActivity with the fragment's stored war_zone; "10" and every
     * other level open WarZoneNextActivity with the row's own id. Both receive the row's name as
     * title and its level. For example, a row with level "9" and id "5" sends the stored war_zone,
     * not "5".
     */
    override fun onItemClick(adapters: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        if (adapter.data[position].level == "10") {
            context!!.startActivity<WarZoneNextActivity>(
                "title" to adapter.data[position].name,
                "level" to adapter.data[position].level,
                "war_zone" to adapter.data[position].id
            )
        } else if (adapter.data[position].level == "8") {
            context!!.startActivity<ZhanQuActivity>(
                "title" to adapter.data[position].name,
                "level" to adapter.data[position].level,
                "war_zone" to war_zone
            )
        } else if (adapter.data[position].level == "9") {
            context!!.startActivity<ZhanQuActivity>(
                "title" to adapter.data[position].name,
                "level" to adapter.data[position].level,
                "war_zone" to war_zone
            )
        } else {
            context!!.startActivity<WarZoneNextActivity>(
                "title" to adapter.data[position].name,
                "level" to adapter.data[position].level,
                "war_zone" to adapter.data[position].id
            )
        }
    }
}
