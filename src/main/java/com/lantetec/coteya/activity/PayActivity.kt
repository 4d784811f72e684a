/*
 * Configures a WebView for a payment page. Payment-app URL schemes are handed to the system, and
 * every other link is loaded inside the same WebView, with a Referer header added for WeChat Pay
 * pages.
 */
package com.lantetec.coteya.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_pay

    override fun initView() {
        webView.settings.javaScriptEnabled = true;
        webView.settings.domStorageEnabled = true;
        webView.settings.allowContentAccess = true;


        webView.webViewClient = object : WebViewClient() {
            // Referer sent with the next tenpay page; after each such load it is replaced by that
            // page's URL.
            var referer = "http://pay.example/"
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        var intent = Intent();
                        intent.action = Intent.ACTION_VIEW;
                        intent.data = Uri.parse(url);
                        startActivity(intent);
                        return true;
                    }
                } catch (e: Exception) {
                    // If no app can handle the scheme, startActivity throws, and returning false
                    // lets the WebView handle the URL itself.
                    return false;
                }
//                设置referer
                if (url.contains("https://wx.tenpay.com")) {
                    val map = HashMap<String, String>()
                    map.put("Referer", referer)
                    view.loadUrl(url, map)
                    referer = url
                    return true
                }
                view.loadUrl(url)
                return true
            }
        }
    }


}
