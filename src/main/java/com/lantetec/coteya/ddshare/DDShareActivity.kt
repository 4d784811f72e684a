/*
 * Declares a DingCallBack subclass with no body, so all its behaviour is inherited.
 */
package com.lantetec.coteya.ddshare

import com.umeng.socialize.media.DingCallBack

class DDShareActivity : DingCallBack()
