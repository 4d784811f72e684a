package com.lantetec.coteya.contract

import com.lantetec.coteya.base.BaseView

/**
 * Empty contract: Model and Presenter are markers, View extends BaseView alone.
 */
interface WarZoneContract {
    interface Model
    interface View: BaseView
    interface Presenter
}
