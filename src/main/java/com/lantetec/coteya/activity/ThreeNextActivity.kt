/*
 * Loads the child categories of the category id passed as the "id" intent extra and keeps them in
 * datas. Each public handler opens XueXiVideoListActivity for the category at one fixed list
 * position. Until a 200 response arrives, or after a failure, datas stays null and every handler
 * does nothing.
 */
package com.lantetec.coteya.activity

import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XueXi
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.StatusBarUtil
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class ThreeNextActivity : BaseActivity() {

    /**
     * Null until the first successful response; each later 200 response replaces the whole list.
     */
    private var datas:ArrayList<XueXi>?=null
    override fun getLayoutId(): Int= R.layout.activity_three_next

    override fun initView() {
       // The !! throws if the activity was started without an "id" extra.
       getData(intent.getStringExtra("id")!!)
    }

    override fun setStatusBar() {
        // Makes the status bar translucent, and the next call switches its icons to light mode so
        // they stay visible on a light background.
        StatusBarUtil.setTranslucentStatus(this)
        com.jaeger.library.StatusBarUtil.setLightMode(this)
    }


    fun getData(id:String){
        // No loading indicator is shown for this request; errors are logged and toasted, and a
        // non-200 status is silently ignored.
        RetrofitClient.getInstance().api.category_list(id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<XueXi>>>{
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<XueXi>>) {
                    if (t.status==200){
                        datas=t.result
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
     * Each handler checks that the size is greater than its fixed index before reading it, e.g.
     * with 5 categories xitong (index 7) does nothing while yushengtang (index 4) opens the fifth
     * entry.
     */
    fun jingxingtang(view: View) {
        if (datas!=null){
            if (datas!!.size>0)
                startActivity<XueXiVideoListActivity>("id" to datas!![0].cat_id)
        }

    }
    fun huizhengtang(view: View) {
        if (datas!=null){
            if (datas!!.size>1)
                startActivity<XueXiVideoListActivity>("id" to datas!![1].cat_id)
        }
    }
    /**
     * The positions are not in handler order: xitong uses index 7, bolisheng 3 and humou 6.
     */
    fun xitong(view: View) {
        if (datas!=null){
            if (datas!!.size>7)
                startActivity<XueXiVideoListActivity>("id" to datas!![7].cat_id)
        }
    }
    fun bolisheng(view: View) {
        if (datas!=null){
            if (datas!!.size>3)
                startActivity<XueXiVideoListActivity>("id" to datas!![3].cat_id)
        }
    }
    fun yushengtang(view: View) {
        if (datas!=null){
            if (datas!!.size>4)
                startActivity<XueXiVideoListActivity>("id" to datas!![4].cat_id)
        }
    }

    fun jiaozicui(view: View) {
        if (datas!=null){
            if (datas!!.size>5)
                startActivity<XueXiVideoListActivity>("id" to datas!![5].cat_id)
        }
    }

    fun yzm(view: View) {
        if (datas!=null){
            if (datas!!.size>8)
                startActivity<XueXiVideoListActivity>("id" to datas!![8].cat_id)
        }
    }

    /**
     * Index 9 is the highest one read, so this handler needs at least ten categories.
     */
    fun zy(view: View) {
        if (datas!=null){
            if (datas!!.size>9)
                startActivity<XueXiVideoListActivity>("id" to datas!![9].cat_id)
        }
    }

    fun humou(view: View) {
        if (datas!=null){
            if (datas!!.size>6)
                startActivity<XueXiVideoListActivity>("id" to datas!![6].cat_id)
        }
    }
}
