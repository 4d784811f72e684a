/*
 * Empty presenter; relies entirely on BasePresenter bound to VideoContract.View.
 */
package com.lantetec.coteya.presenter

import com.lantetec.coteya.base.BasePresenter
import com.lantetec.coteya.contract.VideoContract

class VideoPresenter:BasePresenter<VideoContract.View>(),VideoContract.Presenter {
}
