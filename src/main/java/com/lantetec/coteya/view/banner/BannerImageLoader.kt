package com.lantetec.coteya.view.banner

import android.content.Context
import android.widget.ImageView
import com.lantetec.coteya.data.Banner
import com.lantetec.coteya.utils.ImageUtils
import com.youth.banner.loader.ImageLoader

/**
 * Shows a banner's thumb picture; the banner's images are data.Banner items.
 */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        ImageUtils.loadImage(context, (path as Banner).thumb, imageView)
    }
}
