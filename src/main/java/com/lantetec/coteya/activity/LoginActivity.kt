/*
 * Signs the user in with phone and password, or skips the form entirely when a token is already
 * stored. Each edit to either field recomputes the login button's selected state, and the click
 * handler acts only while it is set. A click either calls Login directly or shows a dialog that
 * leads to SmsLoginActivity, depending on whether the entered phone matches the one saved by an
 * earlier login. A successful response keeps the token in tokens and opens the privacy page with
 * request code 123. Only when onActivityResult then gets RESULT_OK are the token and phone
 * persisted and MainActivity opened.
 */
package com.lantetec.coteya.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.dialog.PingTuanSendDialog
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.OnclickListener2
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.EditextUtils
import com.lantetec.coteya.utils.SpaceFilter
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class LoginActivity : BaseActivity() {
    /**
     * Holds the token from a successful response until the privacy page returns RESULT_OK; if that
     * page ends any other way, the token is never persisted.
     */
    private var tokens = ""
    override fun getLayoutId() = R.layout.activity_login
    override fun initView() {
        // Close a duplicate launcher instance started on top of an existing task
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }

        // Both fields reject spaces through SpaceFilter before the watcher sees the text.
        phone.filters = arrayOf(SpaceFilter())
        password.filters = arrayOf(SpaceFilter())
        EditextUtils.editextNoNull(phone)
        EditextUtils.editextNoNull(password)
        // The selected state works as the enabled flag: it starts off and TextChange recomputes it
        // on every edit.
        login.isSelected = false
        val change = TextChange()
        phone.addTextChangedListener(change)
        password.addTextChangedListener(change)
        // A non-empty stored token means an earlier login finished, so the form is skipped and
        // MainActivity opens directly.
        if (ObjectUtils.isNotEmpty(getToken())) {
            LogUtils.e(getToken())
            startActivity<MainActivity>()
            finish()
        }
        onViewClick()
    }

    private fun onViewClick() {
        click(register) {
            startActivity<RegesterPwdActivity>()
        }


        click(login) {
            if (login.isSelected) {
                // A stored phone exists only after a completed login. If the entered phone differs
                // from it, SMS verification is required; if it matches, password login proceeds.
                if (SPUtils.getInstance().getString("phone") != null && SPUtils.getInstance().getString("phone") != "") {
                    // This account skips the SMS verification
                    if (phone.text.toString() == "13800000000") {
                        Login(phone.text.toString(), password.text.toString())
                        return@click
                    }
                    if (SPUtils.getInstance().getString("phone") != phone.text.trim().toString()) {
                        PingTuanSendDialog(
                            this@LoginActivity,
                            "检查到您登录的账号不一致，需要短信验证",
                            object : OnclickListener2 {
                                override fun onclick(view: View, data: Any) {
                                    startActivity<SmsLoginActivity>("phone" to phone.text.trim().toString())
                                }
                            }).show()
                    } else {
                        Login(phone.text.toString(), password.text.toString())
                    }
                } else {
                    // With no stored phone, every number except this one is sent through the SMS
                    // dialog instead of logging in.
                    if (phone.text.toString() == "13800000000") {
                        Login(phone.text.toString(), password.text.toString())
                        return@click
                    }
                    PingTuanSendDialog(
                        this@LoginActivity,
                        "检查到您手机是首次登录，需要短信验证",
                        object : OnclickListener2 {
                            override fun onclick(view: View, data: Any) {
                                startActivity<SmsLoginActivity>("phone" to phone.text.trim().toString())
                            }
                        }).show()
                }
            }
        }
    }

    /**
     * Sends the credentials on an IO thread and handles the reply on the main thread. The
     * subscription is added to disposable, and the loading indicator is shown on subscribe and
     * hidden in onComplete or onError.
     */
    private fun Login(phone: String, ps: String) {
        RetrofitClient.getInstance().getApi().login(phone, ps)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()


                }

                override fun onComplete() {
                    hideLoading()

                }

                override fun onNext(t: BaseResponse<String>) {
                    // Only status 200 counts as success; any other status shows the server message
                    // and leaves tokens unchanged.
                    if (t.status == 200) {
                        tokens = t.result

                        // The token is stored only after the privacy policy is accepted
                        startActivityForResult<JiFenShuoMingActivity>(
                            123,
                            "title" to "隐私政策",
                            "url" to "http://wh.example/home/index/privacy.html",
                            "log" to "log"
                        )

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


    inner class TextChange : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // Enables login only for a phone of exactly 11 characters plus a non-empty password;
            // for example, 10 digits with a password keeps the button off.
            login.isSelected = phone.length() == 11 && password.length() > 0

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled privacy page stores nothing, so the user stays on the form and must log in
        // again.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                123 -> {
                    RxToast.normal("登录成功")
                    SPUtils.getInstance().put("token", tokens)
                    // Saving the phone here is what later lets the click handler match it and skip
                    // SMS verification.
                    SPUtils.getInstance().put("phone", phone.text.trim().toString())
                    startActivity<MainActivity>()
                    finish()
                }


            }

        }
    }
}
