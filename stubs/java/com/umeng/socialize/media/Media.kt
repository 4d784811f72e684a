// Stand-in for Umeng share's UMImage and DingTalk callback activity (not served by any registry).
package com.umeng.socialize.media

import android.app.Activity
import android.content.Context
import android.os.Bundle

/** A picture from the app's resources. */
class UMImage(val context: Context, val resId: Int)

/** DingTalk calls back here after a share; no DingTalk app exists here, so it only closes. */
open class DingCallBack : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
