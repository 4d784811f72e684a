/*
 * Empty subclass; all callback handling is inherited from WXCallbackActivity.
 */
package com.lantetec.coteya.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity :WXCallbackActivity()
