/*
 * Stores the Application instance for static access and initializes the two utility libraries with
 * it at startup.
 */
package com.lantetec.coteya.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.vondear.rxtool.RxTool

class BaseApplication : Application() {
    companion object {
        private lateinit var app: BaseApplication

        /**
         * Throws if called before onCreate has set app.
         */
        fun instance(): Context = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        Utils.init(this)
        RxTool.init(this)
    }
}
