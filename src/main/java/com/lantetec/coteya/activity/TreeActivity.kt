/*
 * Shows a screen whose set of buttons depends on the "type" intent extra, plays an opening effect,
 * and loads a list of categories from the server. initView picks which view groups are visible,
 * splits a stored Base64 image across two cover views, and slides the covers apart. It then calls
 * getData, which stores the server's list in datas. The public handlers that take a View open a
 * detail screen for the list item at a fixed position, and do nothing until datas has arrived.
 * onBackPressed slides the covers closed again and finishes only when that animation ends.
 */
package com.lantetec.coteya.activity

import android.util.Base64
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XueXi
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.StatusBarUtil
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_tree.*

import org.jetbrains.anko.startActivity

class TreeActivity:BaseActivity() {
    /**
     * 类型 1内部 2外部
     */
    var type=""
    override fun initView() {
        // The !! throws if the intent has no "type" extra, so every caller must supply one.
        type=intent.getStringExtra("type")!!
        if (type=="2"){
            neibu1.visibility=View.GONE
            neibu2.visibility=View.GONE
            neibu3.visibility=View.GONE
            waibu1.visibility=View.VISIBLE
            waibu2.visibility=View.VISIBLE
            waibu3.visibility=View.VISIBLE
        }else{
            neibu1.visibility=View.VISIBLE
            neibu2.visibility=View.VISIBLE
            neibu3.visibility=View.VISIBLE
            waibu1.visibility=View.GONE
            waibu2.visibility=View.GONE
            waibu3.visibility=View.GONE
        }
        // Reads the Base64 text saved under "picture" and decodes it into a bitmap. The bitmap is
        // then cut into pieces, and the first two go to coverImage1 and coverImage2.
        val picture = SPUtils.getInstance().getString("picture")
        val bt = Base64.decode(picture.toByteArray(), Base64.DEFAULT)
        val mbitmap = BitmapHelper.byteToBitmap(bt)
        val bitmaps=BitmapHelper.getCropBitmaps(mbitmap)
        // The !! throws if the crop returns null, and the indexing needs at least two pieces.
        coverImage1.setImageBitmap(bitmaps!![0])
        coverImage2.setImageBitmap(bitmaps[1])

        var width = windowManager.defaultDisplay.width
        // Each cover moves out by half the screen width. For example, on a display 1080 pixels
        // wide, coverImage1 ends at -540 and coverImage2 at +540 after one second.
        val halfScreenWidth = width/2
        //画面分开
        coverImage1.animate()
            .setDuration(1000L).translationX((-halfScreenWidth).toFloat()).start()
        coverImage2.animate()
            .setDuration(1000L)
            .translationX(halfScreenWidth.toFloat())
            .withEndAction {
                // Only the second animation hides the container. Both animations last 1000 ms, so
                // they end together.
                coverImageContainer.visibility = View.GONE
            }
            .start()
        // The request starts while the covers are still moving. The buttons stay inert until datas
        // is filled.
        getData()
    }
    override fun onBackPressed() {
        // The container is shown again before the covers slide back to 0, which undoes the opening
        // translation.
        coverImageContainer.visibility = View.VISIBLE
        coverImage1.animate()
            .setDuration(1000L)
            .translationX(0f)
            .start()
        coverImage2.animate()
            .setDuration(1000L)
            .translationX(0f)
            .withEndAction({
                // finish() waits for the slide to end, and overridePendingTransition(0, 0) turns
                // off the default window transition.
                finish()
                overridePendingTransition(0, 0)
            })
            .start()

    }
    fun getData() {
//        17内部  18外部
        var cat=""
        // Maps type to a server category: "1" requests 17, "2" requests 18, and any other value
        // leaves cat empty.
        if (type=="1"){
            cat="17"
        }else if (type=="2"){
            cat="18"
        }
        RetrofitClient.getInstance().api.category_list(cat)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<XueXi>>> {
                override fun onSubscribe(d: Disposable) {
                    // Adds the subscription to the disposable container inherited from the base
                    // class.
                    disposable.add(d)
                }
                override fun onNext(t: BaseResponse<ArrayList<XueXi>>) {
                    // Only status 200 stores the result. Any other status leaves datas unchanged,
                    // which is null on first load, and shows no message.
                    if (t.status == 200) {
                        //成功
                        datas=t.result
                    }
                }
                override fun onError(e: Throwable) {
                    // Network or parsing failures are logged and shown as a toast, and datas is
                    // left as it was.
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
                override fun onComplete() {
                }
            })
    }
    /**
     * Stays null until a 200 response arrives. Each handler checks for null and for a long enough
     * list before indexing, so early taps are ignored.
     */
    private var datas: ArrayList<XueXi>? =null
    override fun setStatusBar() {
        // Two different StatusBarUtil classes are used here: the app's own makes the status bar
        // translucent, and the jaeger one switches it to light mode.
        StatusBarUtil.setTranslucentStatus(this)
        com.jaeger.library.StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tree
    }
    /**
     * Public and takes a View, so it can serve as a click handler. It runs the same closing
     * animation as the back key.
     */
    fun backnew(view:View){
        onBackPressed()
    }

    /**
     * Each handler below opens the item at a fixed index and requires size > index. For example,
     * this one needs at least 3 items and passes datas[2].cat_id as "id".
     */
    fun kehukaif(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>2){

            startActivity<XueXiVideoListActivity>("id" to datas!![2].cat_id)
        }
    }
    fun kehuweihu(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>4){

            startActivity<XueXiVideoListActivity>("id" to datas!![4].cat_id)
        }
    }
    fun qiyewenhua(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>1){
            startActivity<XueXiVideoListActivity>("id" to datas!![1].cat_id)
        }
    }
    /**
     * Opens ThreeNextActivity with only the id of item 6, so the list must hold at least 7
     * entries.
     */
    fun canping(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>6){
            startActivity<ThreeNextActivity>("id" to datas!![6].cat_id)
        }
    }
    fun xiaoshou(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>3){
            startActivity<XueXiVideoListActivity>("id" to datas!![3].cat_id)
        }
    }
    fun fenxiang(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>8){
            // The KeHuStudy screens also receive cat_name as "title" from the same item.
            startActivity<KeHuStudy>("id" to datas!![8].cat_id,"title" to datas!![8].cat_name)
        }
    }
    fun kehuQye(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>0){
            startActivity<XueXiVideoListActivity>("id" to datas!![0].cat_id)
        }
    }
    /**
     * Uses the same index 2 as kehukaif, so both buttons open the same category.
     */
    fun kehuDianwu(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>2){
            startActivity<XueXiVideoListActivity>("id" to datas!![2].cat_id)
        }
    }
    fun kehuXiaos(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>3){
            startActivity<XueXiVideoListActivity>("id" to datas!![3].cat_id)
        }
    }
    /**
     * Item 5 goes to ThreeNextActivity here, while zuanyejishu sends item 5 to KeHuStudy.
     */
    fun kehucp(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>5){
            startActivity<ThreeNextActivity>("id" to datas!![5].cat_id)
        }
    }
    fun kehufx(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>6){
            startActivity<KeHuStudy>("id" to datas!![6].cat_id,"title" to datas!![6].cat_name)
        }
    }

    fun zuanyejishu(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>5){
            startActivity<KeHuStudy>("id" to datas!![5].cat_id,"title" to datas!![5].cat_name)
        }
    }
    fun zhonghekec(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>7){
            startActivity<KeHuStudy>("id" to datas!![7].cat_id,"title" to datas!![7].cat_name)
        }
    }
    fun zhuanyejishu(view:View){
        if (datas==null){
            return
        }
        if (datas!!.size>4){
            startActivity<KeHuStudy>("id" to datas!![4].cat_id,"title" to datas!![4].cat_name)
        }
    }
    /**
     * From here on, handlers choose the index by type: with "2" this one uses item 6, and
     * otherwise item 9 (at least 10 entries).
     */
    fun yimei(view:View){
        if (type=="2"){
            if (datas==null){
                return
            }
            if (datas!!.size>6){
                startActivity<XueXiVideoListActivity>("id" to datas!![6].cat_id)
            }
        }else{
            if (datas==null){
                return
            }
            if (datas!!.size>9){
                startActivity<XueXiVideoListActivity>("id" to datas!![9].cat_id)
            }
        }

    }
    /**
     * With any type other than "2", this opens the first item, so it works as soon as the list is
     * non-empty.
     */
    fun yiqijishao(view:View){
        if (type=="2"){
            if (datas==null){
                return
            }
            if (datas!!.size>6){
                startActivity<XueXiVideoListActivity>("id" to datas!![6].cat_id)
            }
        }else{
            if (datas==null){
                return
            }
            if (datas!!.size>0){
                startActivity<XueXiVideoListActivity>("id" to datas!![0].cat_id)
            }
        }

    }
    /**
     * Opens KeHuStudy in both branches, using item 8 for type "2" and item 9 for any other type.
     */
    fun laoqian(view:View){
        if (type=="2"){
            if (datas==null){
                return
            }
            if (datas!!.size>8){
                startActivity<KeHuStudy>("id" to datas!![8].cat_id,"title" to datas!![8].cat_name)
            }
        }else{
            if (datas==null){
                return
            }
            if (datas!!.size>9){
                startActivity<KeHuStudy>("id" to datas!![9].cat_id,"title" to datas!![9].cat_name)
            }
        }

    }
    /**
     * For type "2" this opens a video list for item 7. For any other type it opens KeHuStudy for
     * item 9.
     */
    fun mzstudy(view:View){
        if (type=="2"){
            if (datas==null){
                return
            }
            if (datas!!.size>7){
                startActivity<XueXiVideoListActivity>("id" to datas!![7].cat_id)
            }
        }else{
            if (datas==null){
                return
            }
            if (datas!!.size>9){
                startActivity<KeHuStudy>("id" to datas!![9].cat_id,"title" to datas!![9].cat_name)
            }
        }

    }
    /**
     * The branches differ in both target and index: item 1 to the video list for type "2", and
     * item 9 to KeHuStudy for any other type.
     */
    fun yiqi(view:View){
        if (type=="2"){
            if (datas==null){
                return
            }
            if (datas!!.size>1){
                startActivity<XueXiVideoListActivity>("id" to datas!![1].cat_id)
            }
        }else{
            if (datas==null){
                return
            }
            if (datas!!.size>9){
                startActivity<KeHuStudy>("id" to datas!![9].cat_id,"title" to datas!![9].cat_name)
            }
        }

    }
}
