/*
 * Fetches a level value from the war_zone API when the view is set up and keeps it in leave. Each
 * of the two buttons captures the activity's decor view as a bitmap, JPEG-encodes it at quality
 * 100 and Base64-encodes it. The result is stored under the SPUtils key "picture" before
 * TreeActivity is started with type "1" or "2" and no transition animation. Only the first button
 * checks leave, so it is refused until a successful response has arrived.
 */
package com.lantetec.coteya.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.activity.TreeActivity
import com.lantetec.coteya.base.BaseFragment
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.WarZoneHome
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_study_home.view.*

import java.io.ByteArrayOutputStream

class StudyHomeFragment : BaseFragment() {
    /**
     * Starts empty, so the first button shows a toast until geetData gets a status-200 reply that
     * sets it.
     */
    private var leave:String=""
    override fun getLayoutId(): Int=R.layout.fragment_study_home
    var bitmap:Bitmap?=null
    override fun initView(view: View) {
        // The request is asynchronous, so a tap before the reply still sees the empty value.
        geetData()
        getView()!!.neibubtn.click {
                // The value "7" is refused the same way as no value at all.
                if (leave==""||leave=="7"){
                    RxToast.normal("暂无权限进入")
                }else {
                    bitmap=generateSpringCard()
                    val intent = Intent(context, TreeActivity::class.java)
                    val baos = ByteArrayOutputStream()
                    // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                    // below still returns every compressed byte.
                    if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                        baos.flush()
                        baos.close()
                    }
                    val bb = baos.toByteArray()
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    val s= String(Base64.encode(bb, Base64.DEFAULT))
                    SPUtils.getInstance().put("picture",s)
                    // The type extra is the only difference from the other button, which sends
                    // "2".
                    intent.putExtra("type", "1")
                    requireContext().startActivity(intent)
                    requireActivity().overridePendingTransition(0, 0)

                }
        }
        getView()!!.waibubtn.click {
                bitmap=generateSpringCard()
            val intent = Intent(context, TreeActivity::class.java)
            val baos = ByteArrayOutputStream()
            if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                baos.flush()
                baos.close()
            }
            val bb = baos.toByteArray()
            val s= String(Base64.encode(bb, Base64.DEFAULT))
            SPUtils.getInstance().put("picture",s)
            intent.putExtra("type", "2")
            requireContext().startActivity(intent)
            requireActivity().overridePendingTransition(0, 0)
        }
    }

    private fun geetData() {
        RetrofitClient.getInstance().getApi().war_zone(
            getToken()
        ).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<WarZoneHome>> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is added to the fragment's disposable container rather than
                    // kept locally.
                    disposable.add(d)


                }

                override fun onNext(t: BaseResponse<WarZoneHome>) {
                    // When the status means the user is not logged in, leave keeps its previous
                    // value.
                    if (UserUtils.isNotLogin(t.status, context)) {
                        return
                    }
                    if (t.status == 200) {
                        leave=t.result.level
                    }

                }

                // Errors are logged and toasted, and leave is left unchanged.
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {

                }


            })
    }

    /**
     * Splits the bitmap into left and right halves of width/2 each. For a width of 1081, widthPart
     * is 540, so the halves cover columns 0–539 and 540–1079 and the last column is dropped. Null
     * input returns null.
     */
    fun getCropBitmaps(bitmap: Bitmap?): Array<Bitmap?>? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        var startX = 0
        val widthPart = width / 2
        val bitmaps = arrayOfNulls<Bitmap>(2)
        for (i in bitmaps.indices) {
            val bmp = Bitmap.createBitmap(bitmap, startX, 0, widthPart, height, null, false)
            bitmaps[i] = bmp
            startX += widthPart
        }
        // createBitmap can return the source itself, so it is recycled only when it is a distinct
        // object.
        if (bitmap != bitmaps[0] && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return bitmaps
    }


    /**
     * 截取控件部分保存为图片
     *
     * @return 图片
     */
    fun getImageOfView(view: View): Bitmap {
        // Uses the measured size, so the view must already have been measured.
        val bm = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight, Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bm))
        val canvas = Canvas(bm)
        val paint = Paint()
        paint.color = Color.TRANSPARENT
        canvas.drawBitmap(bm, 0f, 0f, null)
        return bm
    }

    //截取当前界面为图片
    private fun generateSpringCard(): Bitmap? {
        // The !! throws if the fragment is not attached to an activity.
        val decorView: View = activity!!.getWindow().getDecorView() // 获得DecorView
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        // This is the view's own drawing-cache bitmap, and it may be null if the cache could not
        // be built.
        return decorView.drawingCache // 获取屏幕截图
    }

    override fun fetchData() {
    }
}
