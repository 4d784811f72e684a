/*
 * Collects feedback text and posts it through the opinion API, closing the screen once the server
 * accepts it. submit checks the input and calls sub, which shows loading while the request runs
 * and hides it on completion or error.
 */
package com.lantetec.coteya.activity

import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.StatusBarUtil
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_proposal.*

class ProposalActivity : BaseActivity() {
    override fun initView() {
        toolbarTitle.text = "建议反馈"
    }

    override fun getLayoutId() = R.layout.activity_proposal

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this)
    }

    fun submit(view: View) {
        // The text is trimmed before the check, so input of only spaces counts as empty and shows
        // the toast instead of being sent.
        if (etjianyi.text.trim().toString() != "") {
            sub(etjianyi.text.trim().toString())
        } else {
            RxToast.normal("建议不能为空")
        }
    }

    private fun sub(s: String) {
        RetrofitClient.getInstance().api.opinion(getToken(), s)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<String>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<String>) {
                        if (UserUtils.isNotLogin(t.status, this@ProposalActivity)) return
                        // Both branches show the server's msg, but only status 200 finishes the
                        // activity, so rejected text stays on screen for another try.
                        if (t.status == 200) {
                            RxToast.normal(t.msg)
                            finish()
                        } else {
                            RxToast.normal(t.msg)
                        }

                    }

                    override fun onError(e: Throwable) {
                        // onError ends the stream without onComplete, so the loading indicator
                        // must be hidden here as well.
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                })
    }
}
