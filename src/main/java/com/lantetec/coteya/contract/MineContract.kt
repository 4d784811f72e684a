package com.lantetec.coteya.contract

import com.lantetec.coteya.base.BaseView

/**
 * Empty contract: Model and Presenter declare nothing, View only extends BaseView.
 */
interface MineContract {
    interface Model
    interface View: BaseView
    interface Presenter
}
