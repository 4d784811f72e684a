/*
 * Thin Glide wrappers that load a source into an ImageView or CircleImageView. Each shape has two
 * overloads: one applies caller-supplied RequestOptions, the other uses Glide's defaults, with
 * only the plain ImageView version calling dontAnimate.
 */
package com.lantetec.coteya.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView

object ImageUtils {
    /**
     * url is Any?, so anything Glide's load accepts, such as a String, Uri or resource id, can be
     * passed.
     */
    fun loadImage(context: Context, url: Any?, img: ImageView) {
        Glide.with(context)
            .load(url)
            .dontAnimate()
            .into(img)
    }
    fun loadImage(context: Context, url: Any?, img: ImageView,option: RequestOptions) {
        Glide.with(context)
            .load(url)
            .apply(option)
            .into(img)
    }
    fun loadClircleImage(context: Context, url: Any?, img: CircleImageView) {
        Glide.with(context)
            .load(url)
            .into(img)
    }
    fun loadClircleImage(context: Context, url: Any?, img: CircleImageView,option: RequestOptions) {
        Glide.with(context)
            .load(url)
            .apply(option)
            .into(img)
    }
}
