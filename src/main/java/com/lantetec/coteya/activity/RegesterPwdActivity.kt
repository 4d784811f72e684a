/*
 * Resets a password by phone number and SMS code. initView applies SpaceFilter to the phone,
 * password and code fields and registers one TextChange watcher on them. The watcher keeps the
 * register view's isSelected flag in step with the form. Clicking register calls xiugai only when
 * that flag is set and both passwords match. The smsCode view requests a code through getSmsCode
 * and starts its countdown once the server answers with status 200.
 */
package com.lantetec.coteya.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.MessageCode
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.EditextUtils
import com.lantetec.coteya.utils.SpaceFilter
import com.lantetec.coteya.view.CountDownTextView
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RegesterPwdActivity : BaseActivity() {
    override fun getLayoutId()=R.layout.activity_regester_pwd
    private var ispwdok = false
    override fun initView() {
        findViewById<EditText>(R.id.phone).filters = arrayOf(SpaceFilter())
        findViewById<EditText>(R.id.password1).filters = arrayOf(SpaceFilter())
        findViewById<EditText>(R.id.password2).filters = arrayOf(SpaceFilter())
        findViewById<EditText>(R.id.imgCodeEt).filters = arrayOf(SpaceFilter())
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.phone))
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.password1))
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.password2))
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.imgCodeEt))
        // isSelected serves as the submit-enabled flag; it starts false and only TextChange
        // changes it.
        findViewById<TextView>(R.id.register).isSelected=false
        // One watcher is shared by all four fields, since it re-checks the whole form on any edit.
        val change=TextChange()
        findViewById<EditText>(R.id.phone).addTextChangedListener (change)
        findViewById<EditText>(R.id.password1).addTextChangedListener (change)
        findViewById<EditText>(R.id.password2).addTextChangedListener (change)
        findViewById<EditText>(R.id.imgCodeEt).addTextChangedListener (change)
        onViewClick()
    }

    private fun onViewClick() {
        findViewById<CountDownTextView>(R.id.smsCode).click {
            // Only an empty phone is rejected here; any other text goes to sendmsg as is.
            if (findViewById<EditText>(R.id.phone).text.toString() == "") {
                RxToast.normal("手机号不能为空")
            }else {
                getSmsCode(findViewById<EditText>(R.id.phone).text.toString())
            }
        }

        findViewById<TextView>(R.id.register).click {
            if (findViewById<TextView>(R.id.register).isSelected) {
                // The raw field texts are compared; on a mismatch no request is sent and a toast
                // asks for re-entry.
                if (findViewById<EditText>(R.id.password1).text.toString()==findViewById<EditText>(R.id.password2).text.toString()) {
                    xiugai()
                }else {
                    RxToast.normal("两次输入密码不一致，请重新输入")
                }
            }
        }

    }

    private fun xiugai() {
        // Sends the trimmed phone, code and second password to upUser; this call shows no loading
        // indicator.
        RetrofitClient.getInstance().api.upUser(findViewById<EditText>(R.id.phone).text.trim().toString(),findViewById<EditText>(R.id.imgCodeEt).text.trim().toString(),findViewById<EditText>(R.id.password2).text.trim().toString())
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<MessageCode>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: MessageCode) {
                    // The server message is shown on every response; the screen closes only on
                    // status 200.
                    RxToast.normal(t.msg)
                    if (t.status == 200) finish()
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    private fun getSmsCode(phone: String) {
        RetrofitClient.getInstance().api.sendmsg(phone)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<MessageCode>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: MessageCode) {
                    RxToast.normal(t.msg)
                    if (t.status== 200) {
                        // 2*60*1000L is 120000 ms; the duration is set before start() is called.
                        findViewById<CountDownTextView>(R.id.smsCode).setCountDownMillis(2*60*1000L)
                        findViewById<CountDownTextView>(R.id.smsCode).start()
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

            })
    }

    inner class TextChange:TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // True only when the phone has exactly 11 characters, both passwords at least 6 and
            // the code at least one; a 10-character phone keeps it false.
            findViewById<TextView>(R.id.register).isSelected= findViewById<EditText>(R.id.phone).length() == 11 && findViewById<EditText>(R.id.password1).length() >=6 && findViewById<EditText>(R.id.password2).length()>=6 && findViewById<EditText>(R.id.imgCodeEt).length()>0
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
