package com.lantetec.coteya.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Picture helpers for TreeActivity's opening effect.
 */
object BitmapHelper {
    fun byteToBitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /**
     * Cuts the picture into its left and right halves (an odd width drops the last column) and
     * recycles the source, so callers must not use the argument afterwards.
     */
    fun getCropBitmaps(bitmap: Bitmap?): Array<Bitmap?>? {
        if (bitmap == null) {
            return null
        }
        val widthPart = bitmap.width / 2
        val bitmaps = arrayOfNulls<Bitmap>(2)
        for (i in bitmaps.indices) {
            bitmaps[i] = Bitmap.createBitmap(bitmap, i * widthPart, 0, widthPart, bitmap.height, null, false)
        }
        if (bitmap != bitmaps[0] && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return bitmaps
    }
}
