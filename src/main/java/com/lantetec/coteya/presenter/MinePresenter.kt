/*
 * Empty presenter; relies entirely on BasePresenter bound to MineContract.View.
 */
package com.lantetec.coteya.presenter

import com.lantetec.coteya.base.BasePresenter
import com.lantetec.coteya.contract.MineContract

class MinePresenter:BasePresenter<MineContract.View>(),MineContract.Presenter {
}
