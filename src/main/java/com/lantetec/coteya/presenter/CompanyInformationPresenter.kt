/*
 * Adds no members; all behaviour comes from BasePresenter typed with
 * CompanyInformationContract.View.
 */
package com.lantetec.coteya.presenter

import com.lantetec.coteya.base.BasePresenter
import com.lantetec.coteya.contract.CompanyInformationContract

class CompanyInformationPresenter: BasePresenter<CompanyInformationContract.View>(),CompanyInformationContract.Presenter {
}
