/*
 * Shows the activity_qiu_zhi_home layout; initView does no further setup.
 */
package com.lantetec.coteya.activity

import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity

class QiuZhiHomeActivity : BaseActivity() {
    override fun getLayoutId()= R.layout.activity_qiu_zhi_home

    override fun initView() {

    }
}
