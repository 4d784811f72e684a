// Stand-in for Umeng share's platform beans (not served by any registry).
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val showWord: String) {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), DINGTALK("钉钉")
}

/** One platform as the share board lists it. */
class SnsPlatform(val mPlatform: SHARE_MEDIA) {
    val mShowWord = mPlatform.showWord
}
