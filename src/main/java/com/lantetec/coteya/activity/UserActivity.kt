/*
 * Shows the signed-in user's profile. initView first applies one bundled serif typeface to every
 * label and value view. It then requests the user record with the token from getToken, and a
 * loading indicator stays up from subscription until completion or error. A 200 response fills the
 * name, the short name badge, phone, sex and birthday. Any other status is shown as a toast,
 * unless UserUtils.isNotLogin claims the response first.
 */
package com.lantetec.coteya.activity

import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.UserInfo
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_user.*

/**
 * @describe user
 */
class UserActivity : BaseActivity() {

    override fun initView() {
        toolbarTitle.text = "个人信息"
        initFount()
        RetrofitClient.getInstance().api.getinfo(getToken()).compose(RxScheduler.Obs_io_main())
            .subscribe(object: Observer<BaseResponse<UserInfo>>{
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<UserInfo>) {
                    // When isNotLogin returns true, the rest of this response is ignored,
                    // including the non-200 toast below.
                    if (UserUtils.isNotLogin(t.status,this@UserActivity)){
                        return
                    }
                    if (t.status==200){
                        namehead.text=getNameImg(t.result.username)
                        name.text=t.result.username
                        phone.text=t.result.phone
                        sex.text=t.result.sex
                        // An empty birthday leaves the birthday view's existing text in place.
                        if (t.result.birthday!="") birthday.text=t.result.birthday
                    }else RxToast.normal(t.msg)
                }
                // Under the RxJava contract, onComplete does not follow an error, so loading must
                // be hidden here as well.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    private fun initFount() {
        val faceR = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
        tname.typeface = faceR
        tnames.typeface = faceR
        namehead.typeface = faceR
        name.typeface = faceR
        tphone.typeface = faceR
        phone.typeface = faceR
        tsex.typeface = faceR
        sex.typeface = faceR
        tbirs.typeface = faceR
        birthday.typeface = faceR
    }

    // Picks the badge text from the name's length: "a" stays "a", "abc" gives "bc" (first
    // character dropped), "abcde" gives "de" (last two), and an empty name gives "".
    private fun getNameImg(username: String): String {
        if (username.length==1) return username
        if (username.length in 2..3) {
            return username.substring(1)
        }
        if (username.length>3) {
            return username.substring(username.length-2)
        }
        return ""
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }
}
