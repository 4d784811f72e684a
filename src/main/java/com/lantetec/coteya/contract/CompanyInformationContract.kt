package com.lantetec.coteya.contract

import com.lantetec.coteya.base.BaseView

/**
 * Empty contract: Model and Presenter declare nothing, View adds nothing beyond BaseView.
 */
interface CompanyInformationContract {
    interface Model
    interface View: BaseView
    interface Presenter
}
