/*
 * Describes one video entry that Android can pass between components as a Parcelable.
 */
package com.lantetec.coteya.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties, so added properties are
 * included automatically.
 */
@Parcelize
data class VideoList (
        var article_id: String,
        var title: String,
        var author: String,
        var publish_time: String,
        var thumb: String,
        var music: String,
        var time: String,
        var click: Int,
        var is_fabulous: String,
        var videotime: String
) : Parcelable
