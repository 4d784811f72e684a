/*
 * Shows a seven-slot daily check-in panel, loads the user's sign-in state from the server and lets
 * the user check in for today. initView collects the slot views in initUi, then onViewClick wires
 * the month button and starts initData. initData requests sign(token) on an IO thread and fills
 * the streak count, day labels, first-slot image, check-in button and points total on the main
 * thread. qiandao sends add_sign only while the button is selected, and calls initData again on
 * success so the screen shows the new state.
 */
package com.lantetec.coteya.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Sign
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_daily_check_in.*
import org.jetbrains.anko.startActivity

class DailyCheckInActivity : BaseActivity() {

    /**
     * fens, days and imgs hold the seven slots in order, so index 0 is fen1/day1/img1; initData
     * matches days against time_spec by this index.
     */
    private val fens = ArrayList<TextView>()
    private val days = ArrayList<TextView>()
    private val imgs = ArrayList<ImageView>()
    /**
     * Starts as "0" and is overwritten with sign_count on each successful load.
     */
    private var qiandaot = "0"

    override fun initView() {
        toolbarTitle.text = "每日签到"
        initUi()
        onViewClick()

    }


    /**
     * initUi must run before initData, which reads days; initView calls initUi before onViewClick,
     * and onViewClick starts the request.
     */
    private fun initUi() {
        fens.add(fen1)
        fens.add(fen2)
        fens.add(fen3)
        fens.add(fen4)
        fens.add(fen5)
        fens.add(fen6)
        fens.add(fen7)

        days.add(day1)
        days.add(day2)
        days.add(day3)
        days.add(day4)
        days.add(day5)
        days.add(day6)
        days.add(day7)
        imgs.add(img1)
        imgs.add(img2)
        imgs.add(img3)
        imgs.add(img4)
        imgs.add(img5)
        imgs.add(img6)
        imgs.add(img7)
        for (i in 0 until fens.size) {
            fens[i].text = "+1"
        }
    }

    private fun onViewClick() {
        qiandao_yueb.click {
            startActivity<QianDaoActivity>()
        }
        // The first status request starts once per initView, after the month button is wired.
        initData()
    }

    private fun initData() {
        // Each request shows loading in onSubscribe and hides it in onComplete or onError; the
        // subscription is added to disposable.
        RetrofitClient.getInstance().api.sign(token)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<Sign>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<Sign>) {
                        // When isNotLogin reports true, the response is dropped without touching
                        // the views.
                        if (UserUtils.isNotLogin(t.status, this@DailyCheckInActivity)) {
                            return
                        }
                        if (t.status == 200) {
                            qiandaot = t.result.sign_count;
                            day_lianxu.setText(t.result.sign_count + "天")
                            // The first day label is left as laid out; the rest come from time_spec
                            var index = 0
                            // index 0 is skipped and a label is set only if time_spec is long
                            // enough: with 5 entries, days[1] to days[4] take time_spec[1] to
                            // time_spec[4], and days[0], days[5] and days[6] keep their layout
                            // text.
                            for (day_i in days) {
                                if (index != 0)
                                    if (t.result.time_spec.size > index)
                                        day_i.setText(t.result.time_spec[index].day)
                                ++index
                            }
                            // img1 is selected for any is_sign other than "0", so "1" selects it.
                            img1.isSelected = (t.result.is_sign == "0") == false
                            // Only "1" counts as checked in; any other value leaves the button
                            // selected, which lets qiandao send a request.
                            if (t.result.is_sign == "1") {
                                lijiqiandao.setText("今日已签到")
                                lijiqiandao.setSelected(false)
                            }else{
                                lijiqiandao.setText("立即签到+1")
                                lijiqiandao.setSelected(true)
                            }
                            alljifen.setText(t.result.user_jifen)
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

    /**
     * An unselected button makes the call do nothing.
     */
    fun qiandao(view: View) {
        // The button is selected only while today's check-in is still open
        if (lijiqiandao.isSelected) {
            RetrofitClient.getInstance().api.add_sign(token)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : Observer<BaseResponse<String>> {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                            disposable.add(d)
                        }

                        override fun onNext(t: BaseResponse<String>) {
                            if (UserUtils.isNotLogin(t.status, this@DailyCheckInActivity)) {
                                return
                            }
                            if (t.status == 200) {
                                RxToast.normal("签到成功")
                                // This subscription's onComplete does nothing, so on success the
                                // refreshed initData request is the one that hides the loading
                                // indicator.
                                initData()
                            } else {
                                // Failures hide loading here, because onComplete does not.
                                hideLoading()
                                RxToast.normal(t.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            LogUtils.e(e.localizedMessage)
                            RxToast.normal(e.localizedMessage)
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_check_in
    }

}
