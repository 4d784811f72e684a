package com.lantetec.coteya.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.app.BaseApplication
import com.lantetec.coteya.app.constants.Global
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.UpDate
import com.lantetec.coteya.data.User
import com.lantetec.coteya.dialog.DownloadDialog
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.fragment.CompanyInformationFragment
import com.lantetec.coteya.fragment.MineFragment
import com.lantetec.coteya.fragment.VideoFragment
import com.lantetec.coteya.fragment.WarZoneFragment
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.InstallUtils
import com.lantetec.coteya.utils.PackageUtils
import com.lantetec.coteya.utils.RenWuUtil
import com.lantetec.coteya.utils.StatusBarUtil
import com.lantetec.coteya.utils.TypeFaceUtils
import com.vondear.rxtool.RxActivityTool
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import kotlin.concurrent.thread

class MainActivity : BaseActivity() {

    private var alertDialog1: AlertDialog? = null
    private var downloadDialog: DownloadDialog? = null
    private var time: Long = 0
    private val mFragments = ArrayList<Fragment>()

    private var currentTabIndex = -1 //  当前fragment的index

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this)
    }

    override fun getLayoutId(): Int =
            R.layout.activity_main

    override fun onDestroy() {
        super.onDestroy()
        // The player is shared through the companion, so closing this activity stops audio started
        // from any screen.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    companion object {

        private var mediaPlayer: MediaPlayer? = null
        private var tv: TextView? = null


        /**
         * The player and the highlighted TextView live in the companion, so only one clip plays
         * across all screens. Starting a new clip deselects the previous view when it differs,
         * then replaces any existing player.
         */
        fun speech(audioUrl: String, tv: TextView, token: String, title: String, article_id: String) {
            if (this.tv != null && this.tv != tv) {
                this.tv!!.isSelected = false
            }
            this.tv = tv

            // "1" on Global.PLAYER announces playback; paush() posts "0" for the matching stop.
            RxBus.getDefault().post("1", Global.PLAYER)
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(audioUrl)//设置资源路径
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                //播放音乐，然后处理各种状态
                mediaPlayer!!.prepareAsync()
                mediaPlayer!!.setOnPreparedListener {
                    mediaPlayer!!.start()
                }
                mediaPlayer!!.setOnCompletionListener {
                    // Completion is reported before the player is released and cleared, so a later
                    // speech() call builds a fresh player.
                    RenWuUtil.bofangwanc(BaseApplication.instance(), RenWuUtil.AUDIO, token, title, article_id)
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            } else {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(audioUrl)//设置资源路径
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                //播放音乐，然后处理各种状态
                mediaPlayer!!.prepareAsync()
                mediaPlayer!!.setOnPreparedListener {
                    mediaPlayer!!.start()
                }
                mediaPlayer!!.setOnCompletionListener {
                    RenWuUtil.bofangwanc(BaseApplication.instance(), RenWuUtil.AUDIO, token, title, article_id)
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        }

        /**
         * Stops playback, broadcasts "0" and clears the stored "playerId".
         */
        fun paush() {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            RxBus.getDefault().post("0", Global.PLAYER)
            if (SPUtils.getInstance().getString("playerId") != null)
                SPUtils.getInstance().remove("playerId");
        }

        /**
         * Deselects the highlighted view and clears "playerId", but posts no PLAYER event.
         */
        fun paush2() {
            if (tv != null) {
                tv!!.isSelected = false
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if (SPUtils.getInstance().getString("playerId") != null)
                SPUtils.getInstance().remove("playerId");
        }

        /**
         * Only releases the player; the highlight, "playerId" and listeners are left as they are.
         */
        fun paush3() {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        }


        /**
         * Has an effect only while a player exists; after any paush variant it does nothing.
         */
        fun start() {
            if (mediaPlayer != null) {
                mediaPlayer!!.start()
            }
        }
    }

    override fun initView() {
        findViewById<RadioButton>(R.id.company).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
        findViewById<RadioButton>(R.id.video).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
        findViewById<RadioButton>(R.id.warzone).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")
        findViewById<RadioButton>(R.id.mine).typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Regular-1.ttf")

        mFragments.add(CompanyInformationFragment())
        mFragments.add(VideoFragment())
        mFragments.add(WarZoneFragment())
        mFragments.add(MineFragment())

        onViewClick()
        tab(0)

        // Clears any "playerId" left in preferences from an earlier session, since no clip is
        // playing at launch.
        if (SPUtils.getInstance().getString("playerId") != null)
            SPUtils.getInstance().remove("playerId");


        RxBus.getDefault().subscribe(this, Global.CHENGE, object : RxBus.Callback<Int>() {

            override fun onEvent(t: Int) {
                // Waits 200 ms before switching tabs. Only 0 and 1 also check a radio button;
                // other indices switch the fragment without updating the buttons.
                thread(isDaemon = false) {
                    Thread.sleep(200)
                    runOnUiThread {
                        when (t) {
                            0 -> {
                                findViewById<RadioButton>(R.id.company).isChecked = true
                            }
                            1 -> {
                                findViewById<RadioButton>(R.id.video).isChecked = true
                            }
                        }
                        tab(t)
                    }
                }
            }
        })
        // The version check waits 3000 ms off the UI thread, then returns to it, because the
        // dialog must be shown from the UI thread.
        thread(isDaemon = false) {
            Thread.sleep(3000)
            runOnUiThread {
                update()
            }
        }

        startAPP()

    }

    fun startAPP() {
        RetrofitClient.getInstance().api.app_open()
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: BaseResponse<Any>) {
                        t.status
                    }
                })

    }

    private var url: String = ""

    fun update() {
        val versionName = PackageUtils.getVersionName(this)

        RetrofitClient.getInstance().api.edition("android", versionName)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<UpDate> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(up: UpDate) {
                        if (up.status == 200) {
                            // Stored for download(), which reads it when the update button is
                            // pressed.
                            url = up.url
                            showNoticeDialog(up.result, this@MainActivity)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })
    }

    private var updateDescription = ""

    /**
     * Code "0" shows no dialog. Code "1" adds a later button. Code "2" gets the major-update text
     * and no way to dismiss, because the dialog is also non-cancelable. Any other code shows the
     * normal text but offers only the update button.
     */
    fun showNoticeDialog(code: String, context: Activity) {
        // 构造对话框
        if (code == "0")
            return;
        val builder = AlertDialog.Builder(context)
        if (code == "2") {
            updateDescription = "重大更新，请务必更新再使用"
        } else {
            updateDescription = "有新的版本可以使用"
        }
        builder.setTitle("发现新版本 ：")
        builder.setMessage(updateDescription)
        // 更新
        builder.setPositiveButton("现在更新") { dialog, which -> download() }
        if (code == "1") {
            // 稍后更新
            builder.setNegativeButton("待会更新") { dialog, which -> dialog.dismiss() }
        }
        builder.create().apply {
            // Kept so download() can dismiss it once the download starts.
            alertDialog1 = this
            setCancelable(false)
            show()

            val d = context.windowManager.defaultDisplay  // 获取屏幕宽、高
            window?.let { window ->
                val params = window.attributes
                params.width = (d.width * 0.95).toInt()
                params.gravity = Gravity.CENTER
                window.attributes = params
            }
        }
    }


    fun download() {
        InstallUtils(this, url, "coteya", object : InstallUtils.DownloadCallBack {
            override fun onStart() {
                alertDialog1!!.dismiss()
                downloadDialog = DownloadDialog(this@MainActivity)
                downloadDialog!!.show()


            }

            override fun onComplete(path: String?) {
                downloadDialog!!.cancel()
                // The progress dialog is closed before the check, so a rejected file leaves only
                // the toast on screen.
                if (!hasOwnSignature(path)) {
                    RxToast.normal("下载失败")
                    return
                }
                InstallUtils.installAPK(this@MainActivity,
                        path, object : InstallUtils.InstallCallBack {
                    override fun onSuccess() {

                    }

                    override fun onFail(e: Exception?) {

                    }
                })

            }

            override fun onLoading(total: Long, current: Long) {
                downloadDialog!!.UpDataProgress(total, current)
            }

            override fun onFail(e: Exception?) {
                RxToast.normal("下载失败")
                downloadDialog!!.cancel()
            }
        }).downloadAPK()
    }

    /**
     * Accepts the downloaded APK only if it parses, has this app's package name, and has a
     * non-empty signer set equal to the installed app's. Sets are compared, so order and
     * duplicates are ignored. A null path, an unreadable archive or missing signatures all give
     * false.
     */
    @Suppress("DEPRECATION")
    private fun hasOwnSignature(path: String?): Boolean {
        if (path == null) return false
        val pm = packageManager
        val archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val ownSigs = own.signatures ?: return false
        return archiveSigs.isNotEmpty() &&
                archiveSigs.map { it.toCharsString() }.toSet() == ownSigs.map { it.toCharsString() }.toSet()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A missing "pos" extra reaches chenngetitle as -1. Request code 123 is also used
                // for the permission request, which returns through onRequestPermissionsResult
                // instead.
                123 -> {
                    val companyFragment = mFragments[0] as CompanyInformationFragment
                    companyFragment.chenngetitle(data!!.getIntExtra("pos", -1))
                }
            }
        }
    }

    private fun initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE), 123)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                RxToast.normal("请至权限中心打开相关权限")
            }

        }
    }

    private fun onViewClick() {
        findViewById<RadioButton>(R.id.company).click {
            tab(0)
        }
        findViewById<RadioButton>(R.id.video).click {
            tab(1)
        }
        findViewById<RadioButton>(R.id.warzone).click {
            tab(2)
        }
        findViewById<RadioButton>(R.id.mine).click {
            tab(3)
        }


    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // A second press within 2000 ms closes every activity. For example, presses at 0 and 1500
        // ms exit, while a press at 2500 ms shows the toast again. Because time starts at 0, the
        // first press always shows the toast.
        if (currentTimeMillis - time > 2000) {
            RxToast.normal("再按一次退出")
            time = currentTimeMillis
        } else {
            RxActivityTool.finishAllActivity()
        }
    }

    /**
     * getData() runs on every call, even when the index is out of range or is already the current
     * tab. It refreshes the unread badge on each tab tap.
     */
    internal fun tab(index: Int) {
        getData()
        val fragmentManager = supportFragmentManager
        //开启事务
        val transaction = fragmentManager.beginTransaction()
        if (index >= 0 && index < mFragments.size) {
            if (currentTabIndex == index) {
                return
            }
            //如果之前没有添加过
            if (!mFragments[index].isAdded) {
                transaction.add(R.id.home_container, mFragments[index])
            }
            transaction.show(mFragments[index])

            // currentTabIndex starts at -1, so the first call only adds and shows, with nothing to
            // hide.
            if (currentTabIndex >= 0) { //第一次进入homeactivity并没有当前的fragment
                transaction.hide(mFragments[currentTabIndex])
            }

// 使用add()+show()+hide()的方式，每个fragment实例只会被创建一次，其生命周期的方法（onCreateView()）也只会执行一次，重复来回切换不会多次执行

            transaction.commit()
            currentTabIndex = index
        }
    }

    private fun getData() {
        RetrofitClient.getInstance().api.center(token)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<User>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<User>) {
                        if (t.status == 200) {
                            // A count of "0" hides the badge; any other string, including an empty
                            // one, is shown as is.
                            if (t.result.counts != "0") {
                                findViewById<RelativeLayout>(R.id.msgparent).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.number).text = t.result.counts
                            } else {
                                findViewById<RelativeLayout>(R.id.msgparent).visibility = View.GONE
                                findViewById<TextView>(R.id.number).text = "0"
                            }
                        } else {
                            LogUtils.e(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }

                    override fun onComplete() {

                    }
                })
    }
}
