/*
 * Empty presenter; relies entirely on BasePresenter bound to WarZoneContract.View.
 */
package com.lantetec.coteya.presenter

import com.lantetec.coteya.base.BasePresenter
import com.lantetec.coteya.contract.WarZoneContract

class WarZonePresenter:BasePresenter<WarZoneContract.View>(),WarZoneContract.Presenter {
}
