// Stand-in for Umeng share's ShareAction and UMShareListener (not served by any registry).
package com.umeng.socialize

import android.app.Activity
import android.app.AlertDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.bean.SnsPlatform
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.utils.ShareBoardlistener

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onResult(platform: SHARE_MEDIA)
    fun onError(platform: SHARE_MEDIA, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA)
}

/** A real share board; a share reports that the platform's app is not installed (no WeChat or DingTalk app is here). */
class ShareAction(private val activity: Activity) {
    private var displayList = listOf<SHARE_MEDIA>()
    private var boardListener: ShareBoardlistener? = null
    private var platform: SHARE_MEDIA? = null
    private var callback: UMShareListener? = null

    /** The text and the link go nowhere: no platform app is here to take them. */
    @Suppress("UNUSED_PARAMETER")
    fun withText(text: String) = this

    @Suppress("UNUSED_PARAMETER")
    fun withMedia(web: UMWeb) = this

    fun setDisplayList(vararg list: SHARE_MEDIA) = apply { displayList = list.toList() }
    fun setShareboardclickCallback(listener: ShareBoardlistener) = apply { boardListener = listener }
    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }
    fun setCallback(listener: UMShareListener) = apply { callback = listener }

    /** Shows the share board, one row per platform; a tap closes it and hands that platform to the board listener. */
    fun open() {
        AlertDialog.Builder(activity)
            .setItems(displayList.map { it.showWord }.toTypedArray()) { _, which ->
                boardListener?.onclick(SnsPlatform(displayList[which]), displayList[which])
            }
            .show()
    }

    fun share() {
        val p = platform ?: return
        callback?.onStart(p)
        callback?.onError(p, IllegalStateException("${p.showWord}未安装 (the ${p.name} app is not installed)"))
    }
}
