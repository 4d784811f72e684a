/*
 * Shows the user's membership status and price, loaded once from the center request when the view
 * is built, and sends the user to the browser to open or renew membership. getData fills in the
 * name, both price labels and the avatar text. It switches the button label and the expiry display
 * on whether is_vip is "1". Both purchase buttons build the same VIEW intent with the token
 * appended as a query parameter, then close this screen.
 */
package com.lantetec.coteya.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.User
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_hui_yuan.*

import org.jetbrains.anko.startActivity

class HuiYuanActivity : BaseActivity() {


    private var user: User? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_hui_yuan
    }

    override fun initView() {
        toolbarTitle.text = "我的权益"
        getData()
        // The token travels in the URL's query string, and finish() runs right after, so this
        // screen is no longer on the back stack when the user returns from the browser.
        kaitongBtn.click {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse("http://members.example/home/user/vip?key=" + token)
            intent.data = content_url
            startActivity(intent)
            finish()
        }
        // Second button, with exactly the same action as kaitongBtn.
        kantongbtn2.click {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse("http://members.example/home/user/vip?key=" + token)
            intent.data = content_url
            startActivity(intent)
            finish()
        }
    }

    fun getData() {
        RetrofitClient.getInstance().api.center(token)
            .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<User>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<User>) {
                    // A not-logged-in status is handed to UserUtils, and the screen keeps its
                    // layout defaults.
                    if (UserUtils.isNotLogin(t.status, context)) return
                    if (t.status == 200) {
                        val data= t.result
                        val username = data.username
                        nickname.text = data.username
                        val is_vip = data.is_vip
                        val end_time = data.vip_time
                        val vip_price = data.vip_price
                        vip_pricet.text = vip_price
                        vip_pricet2.text = vip_price
                        // Only the exact string "1" counts as a member. Members get the renew
                        // label, the member background and view, and a visible expiry time; anyone
                        // else gets the open label and no expiry.
                        if (is_vip == "1") {
                            kaitongBtn.text = "立即续费"
                            photoP.setBackgroundResource(R.mipmap.quanyi7)
                            huiyuanView.visibility = View.VISIBLE
                            nameimg.text = getNameImg(username)
                            endTime.visibility = View.VISIBLE
                            endTime.text = end_time
                        } else {
                            kaitongBtn.text = "立即开通"
                            nameimg.text = getNameImg(username)
                            endTime.visibility = View.GONE
                        }
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                // Errors are logged and toasted; this request never shows a loading indicator, so
                // none needs hiding.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Starts ByJiLuActivity with no extras; the View parameter is not read.
     */
    fun goumaijilu(view: View) {
        startActivity<ByJiLuActivity>()
    }

    // Avatar text: a one-character name as is, 2-3 characters without the first, longer names their last two
    private fun getNameImg(username: String): String {
        // An empty name matches no branch and returns "". For example, "ab" gives "b" and "abcd"
        // gives "cd".
        var name = ""
        if (username.length == 1) {
            name = username
        } else if (2 <= username.length && username.length < 4) {
            name = username.substring(1)
        } else if (username.length > 3) {
            name = username.substring(username.length - 2)
        }
        return name
    }

    fun quanyi(b:View){
    }
}
