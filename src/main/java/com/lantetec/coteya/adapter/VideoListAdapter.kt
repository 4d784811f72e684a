/*
 * Binds each video row to a GSY player, a seek bar, time labels and a like counter, and wires
 * per-row playback, pausing and end-of-video handling. convert attaches closures that share
 * per-bind locals, so each rebind starts with fresh state and replaces the earlier listeners. The
 * isonce flag lets one row autoplay, either position 0 from convert or another position from
 * onViewAttachedToWindow, until setOnce re-arms it. Attaching a row also sends a video_detail
 * request keyed by the tag convert put on the title.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.MessageCode
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.ImageUtils
import com.lantetec.coteya.utils.MyUTILS
import com.lantetec.coteya.utils.RenWuUtil
import com.lantetec.coteya.utils.TypeFaceUtils
import com.lantetec.coteya.view.EmptyControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.concurrent.thread

class VideoListAdapter(val context: Context, val token: String) : BaseQuickAdapter<VideoList, BaseViewHolder>(R.layout.layout_video_list_item) {

    /**
     * Nullable font from TypeFaceUtils, loaded once in init and applied to every title in convert.
     */
    val typeface: Typeface?
    private var isonce: Boolean = true

    init {
        typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")
    }

    override fun convert(helper: BaseViewHolder, item: VideoList) {
        val player = helper.getView<EmptyControlVideo>(R.id.player)
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        val fenmian = helper.getView<ImageView>(R.id.fenmian)
        val parent = helper.getView<RelativeLayout>(R.id.parent_start)
        val start = helper.getView<ImageView>(R.id.start)
        val dianzanImg = helper.getView<TextView>(R.id.dianzanImg)
        val title = helper.getView<TextView>(R.id.title)
        title.typeface = typeface
        // onViewAttachedToWindow reads this article_id back to build its video_detail request.
        title.tag = item.article_id
        start.setVisibility(View.GONE)
        fenmian.setVisibility(View.VISIBLE)

        ImageUtils.loadImage(context, item.thumb, fenmian)
        // The like view is selected only when is_fabulous equals "1"; any other value, null
        // included, leaves it unselected.
        dianzanImg.setSelected(item.is_fabulous == "1")
        dianzanImg.setText(item.click.toString())
        val seekBar = helper.getView<SeekBar>(R.id.progress)
        val okTime = helper.getView<TextView>(R.id.oktime)
        val maxTime = helper.getView<TextView>(R.id.maxtime)


        // Per-bind state captured by the listeners below: time holds the last seek target,
        // ischengge is true while the user drags, and ended guards the end-of-pass handling.
        var time = 0
        var ischengge = false
        var ended = false
        // SRC_ATOP tints the thumb and the track.
        seekBar.thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        seekBar.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        player.setUp(item.music, true, "")


        // Autoplays the first row only while isonce is true, then clears it so later binds of
        // position 0 do not restart playback.
        if (helper.layoutPosition == 0 && isonce) {
            player.startPlayLogic()
            player.playTag = "play"
            fenmian.setVisibility(View.GONE)
            isonce = false
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                ischengge = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                ischengge = false
                if (player.gsyVideoManager != null) {
                    try {
                        // Progress is a percentage, so with progress 50 and a duration of 200000,
                        // time becomes 100000, the position passed to seekTo; failures are only
                        // logged.
                        time = (seekBar.progress * player.duration / 100).toInt()
                        player.gsyVideoManager.seekTo(time.toLong())
                    } catch (e: Exception) {
                        Debuger.printfWarning(e.toString())
                    }

                }
            }
        })


        player.setGSYVideoProgressListener(GSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            val preint = progress.toInt()
            progressBar.setProgress(preint)
            LogUtils.e("aaaaaaaaaaaaaa=", "progress="+progress.toString())
            // Near the end, once a pass: report the finished task and play again
            if (progress>96 && !ended){
                // ended stays true until progress falls back to 96 or below after the restart, so
                // each pass through the end reports and restarts once.
                ended = true
                RenWuUtil.bofangwanc(context,RenWuUtil.CREAD,token,item.title,item.article_id)
                player.startPlayLogic()
            } else if (progress<=96) {
                ended = false
            }


            thread {
            }
            if (!ischengge) {
                seekBar.progress = preint
            }
            okTime.text = MyUTILS.stringForTimeTwo(currentPosition.toLong())
            maxTime.text = MyUTILS.stringForTimeTwo(duration.toLong())
        })


        // Toggles on playTag: "play" pauses through the shared GSYVideoManager and shows the start
        // icon, and any other value resumes with startAfterPrepared and hides it.
        parent.click {
            if (player.playTag == "play") {
                GSYVideoManager.onPause()
                start.setVisibility(View.VISIBLE)
                player.playTag = "paush"
            } else {
                player.startAfterPrepared()
                start.setVisibility(View.GONE)
                player.playTag = "play"
            }
        }

        // Registers the like view as a child click target, so the adapter's item-child-click
        // listener receives its taps.
        helper.setText(R.id.title, item.title)
                .addOnClickListener(R.id.dianzanImg)
    }


    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Covers isonce still being true when a row other than 0 attaches, for example after
        // setOnce(true), so that row starts instead.
        if (holder.layoutPosition != 0 && isonce) {
            val player = holder.getView<EmptyControlVideo>(R.id.player)
            if (player != null) {
                player.startPlayLogic()
                player.playTag = "play"
                val fenmian = holder.getView<ImageView>(R.id.fenmian)
                fenmian?.setVisibility(View.GONE)
            }
            isonce = false
        }
        // Relies on convert having tagged the title with article_id; the request uses the token
        // saved in SPUtils, not the constructor's token, and only errors are acted on, by logging
        // and a toast.
        val tag = holder.getView<TextView>(R.id.title).getTag().toString()
        RetrofitClient.getInstance().getApi().video_detail(SPUtils.getInstance().getString("token"), tag, "2")
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<MessageCode> {
                    override fun onNext(messageCode: MessageCode) {

                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // Restores fenmian and hides the start icon as the row leaves the screen, so it looks
        // unplayed when it returns.
        val fenmian = holder.getView<ImageView>(R.id.fenmian)
        val start = holder.getView<ImageView>(R.id.start)
        if (fenmian != null) {
            fenmian.setVisibility(View.VISIBLE)
            start.setVisibility(View.GONE)
        }
    }

    /**
     * These three forward to the static GSYVideoManager, acting on whatever video it currently
     * holds rather than on a given row.
     */
    fun onFinish(){
        GSYVideoManager.releaseAllVideos()
    }
    fun onPaush() {
        GSYVideoManager.onPause()
    }

    fun onResume() {
        GSYVideoManager.onResume()
    }

    /**
     * Re-arms or clears the one-time autoplay checked in convert and onViewAttachedToWindow.
     */
    fun setOnce(isonces: Boolean) {
        isonce = isonces
    }
}
