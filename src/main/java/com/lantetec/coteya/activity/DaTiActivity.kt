/*
 * Loads the backend quiz page into the layout's WebView with JavaScript on; BaseActivity calls
 * initView after inflating the layout, so the views already exist here.
 */
package com.lantetec.coteya.activity

import android.webkit.WebViewClient
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.net.RetrofitClient
import kotlinx.android.synthetic.main.activity_da_ti.*

/**
 * The quiz: the backend's quiz page, as no quiz endpoint exists.
 */
class DaTiActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_da_ti

    override fun initView() {
        toolbarTitle.text = "答题"
        mWebView.settings.javaScriptEnabled = true
        // Keeps followed links inside this WebView.
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(RetrofitClient.baseUrl() + "home/index/dati.html")
    }
}
