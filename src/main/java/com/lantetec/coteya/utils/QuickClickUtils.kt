package com.lantetec.coteya.utils

object QuickClickUtils {
    private var last = 0L

    /** True when at least a second has passed since the previous call, i.e. the click is allowed. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - last >= 1000
        last = now
        return allowed
    }
}
