/*
 * Groups empty Model and Presenter markers with a View built on BaseView.
 */
package com.lantetec.coteya.contract

import com.lantetec.coteya.base.BaseView

interface VideoContract {
    interface Model
    interface View: BaseView
    interface Presenter
}
