/*
 * Shows a splash screen with a five-second circular countdown that leads to LoginActivity.
 * Finishing the countdown, tapping the countdown or tapping the text each start LoginActivity and
 * finish this screen, so Back does not return to it.
 */
package com.lantetec.coteya.activity

import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.utils.StatusBarUtil
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.view.CircleProgressbar

import kotlinx.android.synthetic.main.activity_welcome.*

import org.jetbrains.anko.startActivity

class WelcomeActivity : BaseActivity() {
    override fun initView() {
        val face = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
        text.typeface = face
        tv_red_skip.setOutLineColor(getColor(R.color.welcome_color))
        tv_red_skip.setOutLineWidth(0)
        tv_red_skip.setInCircleColor(getColor(R.color.welcome_color))
        tv_red_skip.setTimeMillis(5000)
        // The listener is registered with id 1 before reStart begins the countdown, and only a
        // progress of 0 triggers navigation.
        tv_red_skip.setCountdownProgressListener(1, object :
            CircleProgressbar.OnCountdownProgressListener {
            override fun onProgress(what: Int, progress: Int) {
                if(progress == 0)
                {
                    startActivity<LoginActivity>()
                    finish()
                }
            }

        })
        tv_red_skip.reStart()
        tv_red_skip.click {
            startActivity<LoginActivity>()
            finish()
        }
        text.click {
            startActivity<LoginActivity>()
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun setStatusBar() {
        // Replaces the base status bar setup with a translucent status bar.
        StatusBarUtil.setTranslucentStatus(this)
    }
}
