/*
 * Shows the study categories under the category id passed in the launching intent, and opens a
 * video list when one is tapped. initView fills the four background ids, builds the adapter and
 * attaches it, and only then calls getDatas. getDatas loads the list from category_list, with work
 * on an io thread and results delivered on the main thread, and replaces the adapter's data. The
 * adapter reads the shared imgs list while binding rows, so imgs must be filled before any data
 * arrives.
 */
package com.lantetec.coteya.activity

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.XueXi
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.TypeFaceUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

class KeHuStudy:BaseActivity(){
    private var id =""
    private var datas :ArrayList<XueXi>? = null
    val imgs =ArrayList<Int>()
    lateinit var adapter: BaseQuickAdapter<XueXi, BaseViewHolder>
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text =intent.getStringExtra("title")
        // The "id" extra is required; the !! throws if the intent lacks it. The value keys both
        // the category_list request and the extra-item rule in onNext.
        id =intent.getStringExtra("id")!!
        imgs.add(R.mipmap.bg1)
        imgs.add(R.mipmap.bg2)
        imgs.add(R.mipmap.bg3)
        imgs.add(R.mipmap.bg4)
        // The typeface is loaded once here and captured by the adapter, so it is not reloaded for
        // every bound row.
        val typeface = TypeFaceUtils.getface(context!!, "SourceHanSerifCN-Bold-2.ttf")
        adapter = object : BaseQuickAdapter<XueXi, BaseViewHolder>(R.layout.item_study_layout) {
            override fun convert(helper: BaseViewHolder, item: XueXi) {
                helper.itemView.findViewById<TextView>(R.id.tv_content).typeface =typeface
                val layout = helper.itemView.findViewById<RelativeLayout>(R.id.bg_parent)
                // Backgrounds cycle through the four images by position: row 5 gives 5 % 4 = 1,
                // which is bg2. This relies on imgs holding exactly four entries.
                layout.setBackgroundResource(imgs[helper.layoutPosition % 4])
                helper.itemView.findViewById<TextView>(R.id.tv_content).text =item.cat_name
                helper.itemView.click {
                  // The tapped row's cat_id is passed on as the next screen's "id" extra.
                  startActivity<XueXiVideoListActivity>("id" to item.cat_id)
                }
            }

        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter =adapter
        getDatas()
    }

    fun getDatas(){
            val api = RetrofitClient.getInstance().api
        api.category_list(id)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : Observer<BaseResponse<ArrayList<XueXi>>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        // Adding the subscription to the activity's disposable container lets it
                        // be disposed with the activity.
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ArrayList<XueXi>>) {
                        // Any status other than 200 is dropped with no message, and the list keeps
                        // its previous contents.
                        if (t.status == 200){
                               datas = t.result
                                // The extra entry is appended only when id is "35" and the server
                                // returned at least one item. An empty result stays empty.
                                if (id =="35"&&!datas!!.isEmpty()){
                                    datas!!.add(XueXi("55","美业云上"))
                                }
                                adapter.setNewData(datas)
                        }
                    }

                    override fun onError(e: Throwable) {
                       hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                })

    }
    override fun getLayoutId(): Int =R.layout.activity_ke_hu_study

    override fun setStatusBar() {
        StatusBarUtil.setDarkMode(this)
        // The fully qualified name picks the app's own StatusBarUtil, not the imported library
        // class of the same name.
        com.lantetec.coteya.utils.StatusBarUtil.setTranslucentStatus(this)
    }
}
