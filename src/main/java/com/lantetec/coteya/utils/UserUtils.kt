package com.lantetec.coteya.utils

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.activity.LoginActivity
import com.vondear.rxtool.view.RxToast

object UserUtils {
    /**
     * Status 401 is the server's "not logged in / token invalid": the token is cleared, the user is
     * told and the login screen opens in a fresh task; returns true. Any other status returns false.
     */
    fun isNotLogin(status: Int, context: Context?): Boolean {
        if (status != 401) return false
        SPUtils.getInstance().remove("token")
        RxToast.normal("请先登录")
        context?.startActivity(Intent(context, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        return true
    }
}
