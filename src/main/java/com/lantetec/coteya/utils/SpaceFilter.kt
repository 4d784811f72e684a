package com.lantetec.coteya.utils

import android.text.InputFilter
import android.text.Spanned

/** Drops spaces from what is typed or pasted. */
class SpaceFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val s = source.subSequence(start, end)
        return if (s.contains(' ')) s.toString().replace(" ", "") else null
    }
}
