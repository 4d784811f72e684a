/*
 * Shows the user's study-point summary and today's progress rows for reading and video. initView
 * reads the "duan" extra, wires the list, and starts the request. getData then fills the header
 * labels and two adapter rows from the server result. Tapping an unfinished row posts a page index
 * on RxBus under Global.CHENGE and closes the screen; the toolbar and layout handlers open related
 * point screens.
 */
package com.lantetec.coteya.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.StudyIntegralAdapter
import com.lantetec.coteya.app.constants.Global
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Study
import com.lantetec.coteya.data.StudyIntegral
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_study_integral.*

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

class StudyIntegralActivity : BaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_study_integral
    /**
     * Created on first access in initView, so it already exists before getData's callback calls
     * setNewData.
     */
    private val adapter: StudyIntegralAdapter by lazy {
        StudyIntegralAdapter(this)
    }
    /**
     * Rank text taken from the "duan" extra; an empty value makes onNext show the no-rank
     * placeholder instead.
     */
    private var duan=""
    override fun initView() {
        initFount()
        toolbarTitle.text = "学习积分"
        rightTitle.text="积分明细"
        // The !! throws if the launching intent has no "duan" extra.
        duan=intent.getStringExtra("duan")!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Unfinished tasks send the page index to switch to and close this screen
        adapter.setOnItemChildClickListener { adapter, view, position ->
           if ((adapter.data[position] as StudyIntegral).isok!="1"){
               // Only positions 0 and 1 exist because onNext adds just two rows: the video row
               // (position 1) posts 0, and the article row (position 0) falls to the else branch
               // and posts 1.
               when(position){
                   1,3,4,5->{
                       RxBus.getDefault().post(0,Global.CHENGE)
                       finish()
                   }
                   else ->{
                       RxBus.getDefault().post(1,Global.CHENGE)
                       finish()
                   }
               }

           }
        }
        onViewClicl()
        getData()
    }

    private fun initFount() {
        // The typefaces are assigned inside runOnUiThread, so the views are only touched on the
        // main thread even though the call starts on a worker thread.
        thread {
            getContext()!!.runOnUiThread {
                duanwei.typeface=TypeFaceUtils.getface(getContext()!!,"SourceHanSerifCN-Bold-2.ttf")
                sct.typeface=TypeFaceUtils.getface(getContext()!!,"SourceHanSerifCN-Bold-2.ttf")
                jfgzt.typeface=TypeFaceUtils.getface(getContext()!!,"SourceHanSerifCN-Bold-2.ttf")
                jrlj.typeface=TypeFaceUtils.getface(getContext()!!,"SourceHanSerifCN-Regular-1.ttf")
                jinrijifen.typeface=TypeFaceUtils.getface(getContext()!!,"SourceHanSerifCN-Regular-1.ttf")
            }
        }
    }

    /**
     * The loading indicator appears in onSubscribe and is hidden in onComplete or onError, so it
     * never stays up after either ending.
     */
    private fun getData() {
        RetrofitClient.getInstance().api.study(token)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<Study>> {
                override fun onComplete() {
                    hideLoading()
                }
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    // Registering the subscription in the activity's disposable container lets the
                    // request be disposed together with the activity.
                    disposable.add(d)
                }
                override fun onNext(t: BaseResponse<Study>) {
                    // A not-logged-in status ends handling here, before any label or row is
                    // touched.
                    if (UserUtils.isNotLogin(t.status,this@StudyIntegralActivity)){
                        return
                    }
                    if(t.status==200){
                        jifenmore.text=t.result.user_jifen
                        if (duan==""){
                            duanwei.text = "段位：段位积分不足，暂无段位"
                        }else{
                            duanwei.text = duan
                        }

                        myjif.text = "我的积分"+t.result.user_jifen
                        jinrijifen.text = t.result.today_count+"积分"
                        // isok is "1" only when the count string is exactly "6" (the daily cap),
                        // e.g. read_count "6" gives "1" and the click listener then ignores the
                        // row; "5" gives "0".
                        val articleRow=StudyIntegral("1", "阅读文章",
                            "1分/每有效阅读一篇", "已获${t.result.read_count}分/每日上限6分",if (t.result.read_count=="6")"1" else "0"
                        )
                        val videoRow=StudyIntegral("2", "视频学习",
                            "1分/每有效观看一个", "已获${t.result.video_count}分/每日上限6分",if (t.result.video_count=="6")"1" else "0"
                        )
                        val data= ArrayList<StudyIntegral>()
                        data.add(articleRow)
                        data.add(videoRow)
                        adapter.setNewData(data)
                    }else{
                        // Non-200 responses leave the previous labels and rows unchanged and only
                        // toast the server message.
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
     * The single View parameter is the signature an android:onClick layout handler needs.
     */
    fun shangc(view: View) {
        getContext()!!.startActivity<IntegralShoppingActivity>()
    }

    private fun onViewClicl() {
        click(rightTitle){
            startActivity<IntegralActivity>()
        }
    }

    fun jifensm(view: View) {
        // Passes the page title and a URL as extras to the explanation screen.
        startActivity<JiFenShuoMingActivity>("title" to "积分说明", "url" to "http://app.example/home/index/i_explain.html")
    }
}
