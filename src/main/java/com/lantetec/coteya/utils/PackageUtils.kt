/*
 * Reads the app's own version name from the package manager, returning "" on any failure or a
 * missing name.
 */
package com.lantetec.coteya.utils

import android.content.Context

object PackageUtils {
    /** The installed version name, "" if unknown. */
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
