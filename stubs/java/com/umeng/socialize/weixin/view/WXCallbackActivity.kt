// Stand-in for Umeng share's WeChat callback activity (not served by any registry).
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

/** WeChat calls back here after a share; no WeChat app exists here, so it only closes. */
open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
