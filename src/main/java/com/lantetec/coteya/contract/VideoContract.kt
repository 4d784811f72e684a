package com.lantetec.coteya.contract

import com.lantetec.coteya.base.BaseView

/**
 * Empty contract: only View carries members, all inherited from BaseView.
 */
interface VideoContract {
    interface Model
    interface View: BaseView
    interface Presenter
}
