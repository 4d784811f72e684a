/*
 * Shows the user's learning report: total points, rank position, rank tier and a ranking list,
 * with a switch between total and yearly points. initView reads the tier from the intent, marks
 * the total tab selected, wires the click handlers and loads the total ranking with the loading
 * indicator shown. Each tab click calls initData with its type string and no indicator, and the
 * new response overwrites the same views and adapter data. The tier text comes from the intent,
 * not from the response, so it stays the same across reloads. The selected state of the two tabs
 * is kept only in the views' isSelected flags.
 */
package com.lantetec.coteya.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.LearningAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Rank
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class LearningReportActivity : BaseActivity() {

    /**
     * The adapter is created lazily on first access, when initView attaches it.
     */
    private val adapter by lazy { LearningAdapter(context) }
    /**
     * ZONG and NIAN are the type values sent to the rank request for the total and yearly
     * rankings.
     */
    private val ZONG = "total"
    private val NIAN = "year"
    override fun getLayoutId(): Int = R.layout.activity_learning_report
    private var duans=""

    override fun initView() {
       initFount()
        findViewById<TextView>(R.id.toolbarTitle).text = "学习报表"
        // The "duan" extra is required; the !! throws if it is missing. An empty string shows the
        // fallback text in onNext.
        duans=intent.getStringExtra("duan")!!
        findViewById<TextView>(R.id.rightTitle).text = "积分明细"
        // The total tab starts selected, which matches the initData(ZONG, true) call below.
        findViewById<TextView>(R.id.zongjif).isSelected = true
        onViewClick()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        initData(ZONG, true)

    }

    private fun initFount(){
        // The background thread only posts straight back to the UI thread, so all seven typeface
        // loads and assignments still run on the main thread.
        thread {
                context!!.runOnUiThread {
                    findViewById<TextView>(R.id.czzjf).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.zongjifen).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.duanwei).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.duan).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.zongjif).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.niandujifen).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                    findViewById<TextView>(R.id.paihang).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                }
        }
    }

    /**
     * isshow controls only whether the loading indicator is shown. onComplete and onError call
     * hideLoading either way.
     */
    private fun initData(type:String, isshow:Boolean) {
        val api = RetrofitClient.getInstance().api
        api.rank(token, type)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Rank>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    if (isshow)
                        showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<Rank>) {
                    // A not-logged-in status is handed to UserUtils, and the rest of the response
                    // is skipped.
                    if (UserUtils.isNotLogin(t.status, this@LearningReportActivity))
                        return
                    if (t.status == 200) {
                        findViewById<TextView>(R.id.zongjifen).text = t.result.count
                        // The tier label is refilled from the intent value on every response.
                        if (duans!= "") {
                            findViewById<TextView>(R.id.duan).text = duans
                        } else {
                            findViewById<TextView>(R.id.duan).text = "积分不足，暂无段位"
                        }

                        findViewById<TextView>(R.id.paihang).text = t.result.rank
                        // setNewData replaces the ranking list, so switching tabs never mixes
                        // total and yearly rows.
                        adapter.setNewData(t.result.rank_list)
                    } else {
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

    private fun onViewClick() {
        findViewById<TextView>(R.id.zongjif).click {
            // Clicking a tab that is already selected leaves the selection unchanged but still
            // reloads its ranking.
            if (!findViewById<TextView>(R.id.zongjif).isSelected) {
                findViewById<TextView>(R.id.zongjif).isSelected = true
                findViewById<TextView>(R.id.niandujifen).isSelected = false
            }
            initData(ZONG, false)

        }
        findViewById<TextView>(R.id.niandujifen).click {
            if (!findViewById<TextView>(R.id.niandujifen).isSelected) {
                findViewById<TextView>(R.id.niandujifen).isSelected = true
                findViewById<TextView>(R.id.zongjif).isSelected = false

            }
            initData(NIAN, false)
        }
        // The right toolbar title opens the points detail screen.
        findViewById<TextView>(R.id.rightTitle).click {
            startActivity<IntegralActivity>()
        }
    }
}
