/*
 * Logs a user in with a phone number and an SMS code. Spaces are filtered out of both fields, and
 * a shared TextWatcher marks the login button as selected only when the phone has 11 characters
 * and the code is not empty. The SMS button requests a code and starts a 120-second countdown. A
 * successful Code_login keeps the token in memory and opens JiFenShuoMingActivity with request
 * code 123. The token and phone are persisted, the whole activity stack is cleared and
 * MainActivity opens only when that activity returns RESULT_OK.
 */
package com.lantetec.coteya.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.MessageCode
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.EditextUtils
import com.lantetec.coteya.utils.SpaceFilter
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_sms_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SmsLoginActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_sms_login

    /**
     * Holds the token from a successful Code_login until onActivityResult saves it; it stays empty
     * if no login with status 200 has happened.
     */
    private var tokens=""
    override fun initView() {
        val phoneExtra = intent.getStringExtra("phone")
        phone.setFilters(arrayOf(SpaceFilter()))
        imgCodeEt.setFilters(arrayOf(SpaceFilter()))
        EditextUtils.editextNoNull(phone)
        EditextUtils.editextNoNull(imgCodeEt)
        // One watcher instance serves both fields, so editing either one re-evaluates the button
        // state.
        val textChange = TextChange()
        phone.addTextChangedListener(textChange)
        imgCodeEt.addTextChangedListener(textChange)
        // The phone text is set after the watcher is attached, so a prefilled number already goes
        // through the enable check.
        phone.setText(phoneExtra)
        onViewClick()

    }

    private fun onViewClick() {
        smsCode.click {
            // Only emptiness is checked here; unlike the login button, any length is sent.
            if (phone.text.toString() == "") {
                RxToast.normal("手机号不能为空")
            } else {
                getSmsCode(phone.text.toString())
            }
        }
        register.click {
            // isSelected works as the enabled flag set by TextChange, so pressing the button with
            // incomplete input does nothing.
            if (register.isSelected) {
                yzmLog()
            }

        }
    }

    fun yzmLog() {
        // The code is passed first and the phone second; the code is trimmed, while the phone
        // relies on the space filter.
        RetrofitClient.getInstance().api.Code_login(
            imgCodeEt.text.trim().toString(),
            phone.text.toString()
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onNext(t: BaseResponse<String>) {
                    // Responses with any status other than 200 are dropped without a message.
                    if (t.status == 200) {
                        tokens = t.result
                        // Request code 123 must match the check in onActivityResult; the "log"
                        // extra goes along with the title and url.
                        startActivityForResult<JiFenShuoMingActivity>(
                            123,
                            "title" to "隐私政策",
                            "url" to "http://app.example/home/index/privacy.html","log" to "log"
                        )

                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK are required, so backing out of the opened activity
        // leaves the user logged out on this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            RxToast.normal("登陆成功")
            // The token and the trimmed phone are saved under the keys "token" and "phone".
            SPUtils.getInstance().put("token", tokens)
            SPUtils.getInstance().put("phone", phone.text.trim().toString())
            // All open activities are finished before MainActivity starts, so it becomes the only
            // screen in the stack.
            RxActivityTool.finishAllActivity()
            startActivity<MainActivity>()
        }
    }

    inner class TextChange : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // For example, an 11-digit phone with the code "1234" gives true, while a 10-digit
            // phone or an empty code gives false.
            register.isSelected =
                phone.length() == 11 && imgCodeEt.length() > 0
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun getSmsCode(phone: String) {
        RetrofitClient.getInstance().api.sendmsg(phone)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<MessageCode> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: MessageCode) {
                    // The server message is shown for every response, whether it succeeded or not.
                    RxToast.normal(t.msg)
                    if (t.status == 200) {
                        // 1000 * 120 gives 120000 ms, so the countdown runs for two minutes before
                        // another code can be requested.
                        smsCode.setCountDownMillis(1000 * 120)
                        smsCode.start()
                    }
                }

                // A failed request starts no countdown, so the user can try again at once.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }
}
