/*
 * Shows the signed-in user's profile panel and links from it to other screens. On creation it sets
 * fonts, wires the click handlers and loads the user center data with a loading indicator. Each
 * time the fragment resumes or is shown again, it reloads that data without the indicator. getData
 * requests center with the token, receives the result on the main thread through RxScheduler, and
 * writes the fields of User into the views and into the three vip fields. Logging out clears the
 * stored playerId and token before opening LoginActivity.
 */
package com.lantetec.coteya.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.CollectListActivity
import com.lantetec.coteya.activity.DaTiActivity
import com.lantetec.coteya.activity.DailyCheckInActivity
import com.lantetec.coteya.activity.HistoryActivity
import com.lantetec.coteya.activity.HuiYuanActivity
import com.lantetec.coteya.activity.IntegralShoppingActivity
import com.lantetec.coteya.activity.JiFenShuoMingActivity
import com.lantetec.coteya.activity.LearningReportActivity
import com.lantetec.coteya.activity.LoginActivity
import com.lantetec.coteya.activity.MessageActivity
import com.lantetec.coteya.activity.ProposalActivity
import com.lantetec.coteya.activity.StudyIntegralActivity
import com.lantetec.coteya.activity.UserActivity
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.base.BaseMvpFragment
import com.lantetec.coteya.contract.MineContract
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.User
import com.lantetec.coteya.dialog.TuichuDialog
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.listener.YesOnClickListener
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.presenter.MinePresenter
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

class MineFragment : BaseMvpFragment<MinePresenter>(), MineContract.View {
    /**
     * These three hold values from the most recent successful center response; only onNext in
     * getData assigns them.
     */
    private var is_vip: String = ""
    private var vip_time: String = ""
    private var vip_price: String = ""
    override fun getLayoutId() = R.layout.fragment_mine;


    /**
     * Fonts and click handlers are set before the first request. getData(true) is the only call
     * that shows the loading indicator.
     */
    override fun initView(view: View) {
        initFount()
        onViewClick()
        getData(true)
    }

    private fun initFount() {
        // The views are only touched inside the runOnUiThread block, so every typeface is applied
        // on the main thread.
        thread {
            context!!.runOnUiThread {
                duan.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                huiyuant.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                sc.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                history.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                jifen.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                jft.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
                zuiqiang.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                xuejt.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                jfst.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                xiebaot.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                sysc.typeface = TypeFaceUtils.getface(context!!, "SourceHanSansCN-Normal.ttf")
                jyfk.typeface = TypeFaceUtils.getface(context!!, "SourceHanSansCN-Normal.ttf")
                yszc.typeface = TypeFaceUtils.getface(context!!, "SourceHanSansCN-Normal.ttf")
                nameimg.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                dati.typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
                tongzxiaoxi.typeface = TypeFaceUtils.getface(context!!, "SourceHanSansCN-Normal.ttf")
                huiyuanmsg.typeface = TypeFaceUtils.getface(context!!, "SourceHanSansCN-Normal.ttf")
                // name gets no typeface here; its paint is set to fake bold instead.
                name.paint.isFakeBoldText = true
            }

        }
    }


    /**
     * isOne only decides whether onSubscribe shows the loading indicator. onComplete and onError
     * hide it in either case.
     */
    private fun getData(isOne: Boolean) {
        RetrofitClient.getInstance().api.center(token).compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<User>> {
            override fun onComplete() {
                hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is added to the inherited disposable collection.
                disposable.add(d)
                if (isOne)
                    showLoading()
            }

            override fun onNext(t: BaseResponse<User>) {
                // If isNotLogin returns true, nothing in the views or fields is updated.
                if (UserUtils.isNotLogin(t.status, context)) {
                    return
                }
                if (t.status == 200) {

                    name.text = t.result.username
                    nameimg.text = getNameImg(t.result.username)
                    jifen.text = t.result.jifen
                    vip_price = t.result.vip_price
                    // An empty duan gets a fixed fallback label. Any other value is shown after
                    // the same prefix.
                    if (t.result.duan != "") {
                        duan.text = "段位:" + t.result.duan
                    } else {
                        duan.text = "段位:积分不足暂无段位"
                    }
                    // counts is compared as text. For example, "3" or an empty string shows the
                    // isread marker, and only "0" hides it.
                    if (t.result.counts != "0") {
                        isread.visibility = View.VISIBLE
                    } else {
                        isread.visibility = View.GONE
                    }
                    is_vip = t.result.is_vip
                    // The flag is written to SPUtils under the key "is_vip", so it persists beyond
                    // this fragment.
                    SPUtils.getInstance().put("is_vip", is_vip.toString())
                    vip_time = t.result.vip_time
                    // Only the exact string "1" counts as a member. Then the button and label show
                    // the renewal text and vip_time; any other value shows the not-yet-opened
                    // texts.
                    if (t.result.is_vip == "1") {
                        xufeibtn.text = "立即续费"
                        huiyuant.text = "会员有效期至" + t.result.vip_time
                    } else {
                        xufeibtn.text = "立即开通"
                        huiyuant.text = "暂未开通会员"
                    }
                } else {
                    // Any status other than 200, once the login check has passed, only shows the
                    // server's msg. The views keep their previous values.
                    RxToast.normal(t.msg)
                }
            }

            // A failed request logs and toasts the message. It also calls hideLoading, even when
            // isOne was false and no indicator was shown.
            override fun onError(e: Throwable) {
                LogUtils.e(e.localizedMessage)
                hideLoading()
                RxToast.normal(e.localizedMessage)

            }
        })
    }

    // Short text for the avatar, taken from the end of the user name
    private fun getNameImg(username: String): String {
        // For example, "A" gives "A", "abc" gives "bc", "abcdef" gives "ef", and an empty name
        // falls through to "".
        if (username.length == 1) {
            return "" + username
        }
        if (username.length in 2..3) {
            return username.substring(1)
        }
        if (username.length > 3) {
            return username.substring(username.length - 2)
        }
        return ""
    }

    /**
     * Data is loaded through getData from initView, onResume and onHiddenChanged, not through this
     * hook.
     */
    override fun fetchData() {

    }


    /**
     * Each view uses the click extension. The report and integral screens receive duan's current
     * text, which reflects the last successful response or the layout default.
     */
    private fun onViewClick() {
        study_baobiao.click {
            context!!.startActivity<LearningReportActivity>("duan" to duan.text.toString())
        }
        proposal.click {
            context!!.startActivity<ProposalActivity>()
        }
        study_jifen.click {
            context!!.startActivity<StudyIntegralActivity>("duan" to duan.text.toString())
        }
        jifen_sc.click {
            context!!.startActivity<IntegralShoppingActivity>()
        }
        callphone.click {
            // ACTION_DIAL only opens the dialer with the number filled in; the user must place the
            // call.
            val i = Intent(Intent.ACTION_DIAL)
            i.data = Uri.parse("tel:5550100")
            startActivity(i)
        }
        meiriqiandao.click {
            context!!.startActivity<DailyCheckInActivity>()
        }
        sc.click {
            context!!.startActivity<CollectListActivity>()

        }
        history.click {
            context!!.startActivity<HistoryActivity>()

        }
        shiyongsc.click {
            // JiFenShuoMingActivity is reused for two pages. Only the title and url extras differ.
            context!!.startActivity<JiFenShuoMingActivity>("title" to "使用手册", "url" to "http://app.example/home/index/use_info.html")

        }
        ys.click {
            context!!.startActivity<JiFenShuoMingActivity>("title" to "隐私政策", "url" to "http://app.example/home/index/privacy.html")

        }
        tuichu.click {
            val dialog = TuichuDialog(context!!, object : YesOnClickListener {
                // Stored playerId and token are removed first. LoginActivity is then started
                // before finishAllActivity runs, and the dialog is cancelled last.
                override fun onYesClick(dh: String?, dialog: Dialog) {
                    SPUtils.getInstance().remove("playerId")
                    SPUtils.getInstance().remove("token")
                    context!!.startActivity<LoginActivity>()
                    RxActivityTool.finishAllActivity()
                    dialog.cancel()

                }

            }, "是否确定退出登录？")
            dialog.show()
        }
        nameimg.click {
            context!!.startActivity<UserActivity>()

        }
        name.click {
            context!!.startActivity<UserActivity>()

        }
        dati_biao.click {
            context!!.startActivity<DaTiActivity>()

        }
        message.click {
            context!!.startActivity<MessageActivity>()
        }
        huiyuan.click {
            context!!.startActivity<HuiYuanActivity>()
        }
        xufeibtn.click {
            context!!.startActivity<HuiYuanActivity>()
        }
    }

    /**
     * Both loading methods cast the host activity, so this fragment must be hosted by a
     * BaseActivity or the cast throws.
     */
    override fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as BaseActivity).hideLoading()
    }

    /**
     * Request errors in this fragment are handled inside getData's observer, not here.
     */
    override fun onError(throwable: Throwable) {

    }

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    /**
     * Returning to the fragment resets the dark status bar and silently refreshes the data, so
     * changes made on other screens appear.
     */
    override fun onResume() {
        super.onResume()
        StatusBarUtil.setDarkMode(activity)
        getData(false)
    }

    /**
     * A fragment switched with show and hide gets no onResume. This callback therefore repeats the
     * refresh whenever it becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarUtil.setDarkMode(activity)

            getData(false)
        }
    }
}
