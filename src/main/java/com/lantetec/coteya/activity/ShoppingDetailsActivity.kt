/*
 * Shows the details of one redeemable item in a WebView and lets the user exchange it. initView
 * reads the "itemid" extra, sets up the WebView, asks the server for details, and wires the
 * exchange button. A detail response with status 200 fills goodsId and loads the returned page.
 * The exchange request is sent only after goodsId is filled, and the screen closes when it returns
 * status 200. Both requests add their Disposable to the inherited disposable collection and show a
 * loading indicator until they complete or fail.
 */
package com.lantetec.coteya.activity

import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ShopDetail
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_shopping_details.*

class ShoppingDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_shopping_details

    // Stays empty until a detail response with status 200 arrives; the exchange button checks it
    // so that no exchange is sent without a goods id.
    private var goodsId = ""
    override fun initView() {
        toolbarTitle.text = "兑换详情"
        // Callers must supply an "itemid" extra, because the !! in the initData call throws a
        // NullPointerException when it is missing.
        val itemid = intent.getStringExtra("itemid")
        // The WebView is configured before the detail request starts, so the settings and client
        // are in place when onNext loads the page.
        initWeb()
        initData(itemid!!)
        btn.click {
            // If the button is pressed before the details load, or after a failed detail response,
            // nothing happens.
            if (goodsId != "") {
                RetrofitClient.getInstance().api.exchange(getToken(), goodsId)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : Observer<BaseResponse<String>> {
                        override fun onComplete() {
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                            disposable.add(d)
                        }

                        override fun onNext(t: BaseResponse<String>) {
                            // When isNotLogin returns true for this status, the rest of onNext is
                            // skipped, so neither toast nor finish runs.
                            if (UserUtils.isNotLogin(t.status, this@ShoppingDetailsActivity))
                                return
                            // Only status 200 closes the screen; any other status shows the server
                            // message and keeps the user here.
                            if (t.status == 200) {
                                RxToast.normal(t.msg)
                                finish()
                            } else{
                                RxToast.normal(t.msg)
                            }
                        }

                        // Under the RxJava contract onComplete is not called after onError, so the
                        // loading indicator has to be hidden here as well.
                        override fun onError(e: Throwable) {
                            hideLoading()
                            LogUtils.e(e.localizedMessage)
                            RxToast.normal(e.localizedMessage)
                        }
                    })
            }
        }
    }

    private fun initData(itemid: String) {
        RetrofitClient.getInstance().api.detail(getToken(), itemid)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(
                object :
                    Observer<BaseResponse<ShopDetail>> {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                        disposable.add(d)
                    }

                    override fun onNext(t: BaseResponse<ShopDetail>) {
                        if (UserUtils.isNotLogin(t.status, this@ShoppingDetailsActivity))
                            return
                        if (t.status == 200) {
                            // Filling goodsId here is what allows the exchange button to send its
                            // request.
                            goodsId = t.result.goods_id
                            mWebView.loadUrl(t.result.url)
                        }else{
                            RxToast.normal(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        LogUtils.e(e.localizedMessage)
                        RxToast.normal(e.localizedMessage)
                    }
                }
            )
    }

    private fun initWeb() {
        mWebView.setWebViewClient(object : WebViewClient() {
            // Returning false lets this WebView load every navigated link itself instead of
            // handing it to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        });

        val settings = mWebView.settings

        settings.javaScriptEnabled = true
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // SINGLE_COLUMN fits the page content to the screen width, and the default font size is
        // set to 12.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(true);
        settings.setDefaultFontSize(12);
    }
}
