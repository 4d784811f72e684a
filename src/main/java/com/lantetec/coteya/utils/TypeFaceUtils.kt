/*
 * Loads a Typeface from assets, with path relative to the fonts folder.
 */
package com.lantetec.coteya.utils

import android.content.Context
import android.graphics.Typeface

object TypeFaceUtils {
    fun getface(context: Context,path:String):Typeface{
        return Typeface.createFromAsset(context.assets, "fonts/"+path)
    }
}
