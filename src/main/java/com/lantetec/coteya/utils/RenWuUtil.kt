/*
 * Sends a record call to the server for a finished item. The type string is mapped to a model
 * code, sent together with the token, title and article id through the record API, and the
 * response stream is composed with RxScheduler.Obs_io_main(). Errors are logged and shown as
 * toasts, and non-200 statuses show the server message.
 */
package com.lantetec.coteya.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object RenWuUtil {
    val READ = "read"
    val AUDIO ="audio"
     val CREAD = "video"

     fun bofangwanc(context: Context, type:String, token:String, title:String, article_id:String){
        // Types other than the three constants keep model at its initial value, and the request is
        // still sent.
        var model = ""
        when(type){
            READ ->{model = "0"}
            AUDIO ->{model = "1"}
            CREAD ->{model = "2"}
        }
        val call = RetrofitClient.getInstance().api.record(token, type, title, model, article_id)
        call.compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<String>>{
                override fun onError(e: Throwable) {
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onNext(t: BaseResponse<String>) {
                    // The login check runs first, so a status it flags returns before the generic
                    // non-200 toast can appear.
                    if (UserUtils.isNotLogin(t.status, context)) {
                        return
                    }
                    if (t.status != 200) {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }
}
