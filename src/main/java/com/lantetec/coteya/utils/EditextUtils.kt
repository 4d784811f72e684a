package com.lantetec.coteya.utils

import android.text.InputFilter
import android.widget.EditText

object EditextUtils {
    /** Appends (keeping the filters already set) a filter that refuses blank characters: tabs, line breaks, wide spaces. */
    fun editextNoNull(et: EditText) {
        // A new InputFilter array: callers set e.g. an Array<SpaceFilter>, which cannot hold another filter type.
        et.filters = arrayOf<InputFilter>(*et.filters, InputFilter { source, start, end, _, _, _ ->
            val s = source.subSequence(start, end)
            if (s.any { it.isWhitespace() }) s.filterNot { it.isWhitespace() } else null
        })
    }
}
