package com.lantetec.coteya.activity

import android.view.View
import android.webkit.WebViewClient
import com.lantetec.coteya.R
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.ext.click
import kotlinx.android.synthetic.main.activity_ji_fen_shuo_ming.*

/**
 * Shows the page in extra "url" under the title in extra "title". With extra "log" it asks for
 * consent: agree returns RESULT_OK, disagree returns without it.
 */
class JiFenShuoMingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_ji_fen_shuo_ming

    override fun initView() {
        toolbarTitle.text = intent.getStringExtra("title")
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
        if (intent.getStringExtra("log") == null) {
            agree.visibility = View.GONE
            disagree.visibility = View.GONE
        }
        agree.click {
            setResult(RESULT_OK)
            finish()
        }
        disagree.click {
            finish()
        }
    }
}
