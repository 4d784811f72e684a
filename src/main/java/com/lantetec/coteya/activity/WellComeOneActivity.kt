/*
 * Shows a start screen that waits one second and then either moves on to WelcomeActivity or asks
 * for agreement first. The choice rests on the boolean preference "isYueDu": when it is true the
 * screen forwards at once. When it is false a XiYiDialog appears; accepting stores true, posts an
 * "initEnd" event on RxBus and moves on, while declining opens a TuichuDialog whose confirm closes
 * this screen. Since the flag is written only on acceptance, the dialog returns on every launch
 * until the user agrees.
 */
package com.lantetec.coteya.activity

import android.app.Dialog
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.dialog.TuichuDialog
import com.lantetec.coteya.dialog.XiYiDialog
import com.lantetec.coteya.listener.YesNoOnClickListener
import com.lantetec.coteya.listener.YesOnClickListener
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity

class WellComeOneActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_well_come_one
    }

    override fun initView() {
        thread {
            runOnUiThread {
                Thread.sleep(1000)
                val isYueDu = SPUtils.getInstance().getBoolean("isYueDu")
                // A missing key reads as false, so a first launch always takes the dialog branch.
                if (isYueDu){
                    startActivity<WelcomeActivity>()
                    finish()
                }else {
                    XiYiDialog(context!!, object : YesNoOnClickListener {
                        override fun onNoClick(dh: String?, dialog: Dialog) {
                            // Declining does not close the screen by itself; only the confirm
                            // button of this second dialog calls finish.
                            TuichuDialog(context!!,
                                object : YesOnClickListener {
                                    override fun onYesClick(dh: String?, dialog: Dialog) {
                                        finish()
                                    }
                                }, "\u4e0d\u540c\u610f\u5c06\u65e0\u6cd5\u4f7f\u7528\u8484\u7f07\u96c5APP\uff0c\u662f\u5426\u786e\u8ba4\u5173\u95ed\uff1f").show()
                        }

                        override fun onYesClick(dh: String?, dialog: Dialog) {
                            // Stored before navigating so that the next launch takes the direct
                            // branch above.
                            SPUtils.getInstance().put("isYueDu", true)
                            RxBus.getDefault().post("", "initEnd")
                            dialog.dismiss()
                            startActivity<WelcomeActivity>()
                            finish()
                        }
                    }, "").show()
                }
            }
        }
    }

}
