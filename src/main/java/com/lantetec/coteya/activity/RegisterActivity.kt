/*
 * Registers an account from a phone number and two password fields. initView applies SpaceFilter
 * to the three fields and adds a shared TextChange watcher that sets the register view's
 * isSelected flag. A click on register sends the field text to the register API only while that
 * flag is set. Status 200 shows a success toast and closes the screen; other statuses show the
 * server message.
 */
package com.lantetec.coteya.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.EditextUtils
import com.lantetec.coteya.utils.SpaceFilter
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RegisterActivity : BaseActivity() {
    override fun getLayoutId()=R.layout.activity_register

    override fun initView() {
        findViewById<EditText>(R.id.phone).filters = arrayOf(SpaceFilter())
        findViewById<EditText>(R.id.password1).filters = arrayOf(SpaceFilter())
        findViewById<EditText>(R.id.password2).filters = arrayOf(SpaceFilter())
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.phone))
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.password1))
        EditextUtils.editextNoNull(findViewById<EditText>(R.id.password2))
        // isSelected acts as the submit-enabled flag and stays false until the watcher validates
        // the form.
        findViewById<TextView>(R.id.register).isSelected=false
        val change=TextChange()
        findViewById<EditText>(R.id.phone).addTextChangedListener (change)
        findViewById<EditText>(R.id.password1).addTextChangedListener (change)
        findViewById<EditText>(R.id.password2).addTextChangedListener (change)
        onViewClick()
    }

    private fun onViewClick() {
        findViewById<TextView>(R.id.register).click {
            if (findViewById<TextView>(R.id.register).isSelected) {
                // Both passwords are sent as typed; nothing here checks that they match.
                Register(findViewById<EditText>(R.id.phone).text.toString(),findViewById<EditText>(R.id.password1).text.toString(),findViewById<EditText>(R.id.password2).text.toString())
            }
        }
    }

    private fun Register(phone: String, ps: String, ps1: String) {
        RetrofitClient.getInstance().api.register(phone,ps,ps1)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<String?>>{
                override fun onComplete() {
                    hideLoading()
                }

                // showLoading is paired with hideLoading in onComplete or onError.
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<String?>) {
                    // When UserUtils.isNotLogin returns true for the status, the response is
                    // otherwise ignored.
                    if (UserUtils.isNotLogin(t.status, this@RegisterActivity)) {
                        return
                    }
                    if (t.status== 200) {
                        RxToast.normal("注册成功")
                        finish()
                    }else {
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

    inner class TextChange:TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Requires exactly 11 phone characters and non-empty passwords, with no minimum
            // password length or code field.
            findViewById<TextView>(R.id.register).isSelected= findViewById<EditText>(R.id.phone).length() == 11 && findViewById<EditText>(R.id.password1).length() >0 && findViewById<EditText>(R.id.password2).length()>0
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}
