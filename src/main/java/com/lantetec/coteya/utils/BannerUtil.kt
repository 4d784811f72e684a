/*
 * Configures a Banner2 carousel from a list of Banner items and starts it. Both entry points share
 * the same setup: a BannerImageLoader, the default transition, autoplay with a 3000 ms delay and
 * the same indicator gravity. They differ in the style value they pass and in click handling,
 * where initBanner2 opens NewsDetail2Activity with the tapped item's article_id.
 */
package com.lantetec.coteya.utils

import com.lantetec.coteya.activity.NewsDetail2Activity
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.Banner
import com.lantetec.coteya.view.banner.Banner2
import com.lantetec.coteya.view.banner.BannerImageLoader
import com.youth.banner.Transformer
import org.jetbrains.anko.startActivity

object BannerUtil {
    var type:String? = null

    fun initBanner(banners: List<Banner>, cb_banner: Banner2, activity: BaseActivity) {
        cb_banner.setBannerStyle(1)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader())
        cb_banner.setBannerAnimation(Transformer.Default)
        cb_banner.isAutoPlay(true)
        cb_banner.setDelayTime(3000)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener {
            val id = banners[it].article_id

        }

        cb_banner.start()
    }
    fun initBanner2(banners: List<Banner>, cb_banner: Banner2, activity: BaseActivity) {
        cb_banner.setBannerStyle(0)
        cb_banner.setImages(banners)
        cb_banner.setImageLoader(BannerImageLoader())
        cb_banner.setBannerAnimation(Transformer.Default)
        cb_banner.isAutoPlay(true)
        cb_banner.setDelayTime(3000)
        cb_banner.setIndicatorGravity(6)
        cb_banner.setOnBannerListener {
            // The listener's argument is the clicked position, used as an index into the same list
            // given to setImages, so the two must stay in step.
            val id = banners[it].article_id
            activity.startActivity<NewsDetail2Activity>("article_id" to id)
        }

        cb_banner.start()
    }

}
