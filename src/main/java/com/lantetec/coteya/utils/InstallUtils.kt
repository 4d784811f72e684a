/*
 * Downloads an APK and hands it to the system installer. downloadAPK streams the response body to
 * a cache file on a worker thread and reports start, throttled progress, completion or failure
 * through DownloadCallBack. installAPK, called separately with the path from onComplete, checks
 * the install permission and starts the installer intent, answering on InstallCallBack.
 */
package com.lantetec.coteya.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Downloads url to name.apk in the cache on a background thread; every callback runs on the main thread.
 */
class InstallUtils(private val activity: Activity, private val url: String, private val name: String,
                   private val cb: DownloadCallBack) {

    interface DownloadCallBack {
        fun onStart()
        fun onComplete(path: String?)
        fun onLoading(total: Long, current: Long)
        fun onFail(e: Exception?)
    }

    interface InstallCallBack {
        fun onSuccess()
        fun onFail(e: Exception?)
    }

    fun downloadAPK() {
        val main = Handler(Looper.getMainLooper())
        // Uses the external cache, or the internal one when that is null; an existing file of the
        // same name is overwritten.
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "$name.apk")
        main.post { cb.onStart() }
        thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    val body = resp.body()
                    // A failed status or missing body goes to the catch below, e.g. a 404 reaches
                    // onFail as "HTTP 404".
                    if (!resp.isSuccessful || body == null) throw IOException("HTTP " + resp.code())
                    // contentLength() is -1 when the server sends no length, so progress updates
                    // then carry total -1.
                    val total = body.contentLength()
                    var current = 0L
                    var posted = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                current += n
                                // At most about ten progress updates a second reach the main thread.
                                val now = System.currentTimeMillis()
                                if (now - posted >= 100) {
                                    posted = now
                                    // A val snapshot, so the posted lambda reports this count
                                    // rather than a later one.
                                    val c = current
                                    main.post { cb.onLoading(total, c) }
                                }
                            }
                        }
                    }
                    val c = current
                    // After the copy a last update is posted; with unknown total it reports
                    // current as total, e.g. (52000, 52000).
                    main.post { cb.onLoading(if (total > 0) total else c, c) }
                }
                // Posted after the streams are closed, so the file is complete when onComplete
                // runs.
                main.post { cb.onComplete(file.absolutePath) }
            } catch (e: Exception) {
                main.post { cb.onFail(e) }
            }
        }
    }

    companion object {
        /**
         * Opens the system installer on the APK at path (a FileProvider content URI from N on). From O
         * on, without the install permission, it opens that setting instead and reports onFail.
         */
        fun installAPK(activity: Activity, path: String?, cb: InstallCallBack) {
            try {
                // Without the install permission from O on, the settings page for this package
                // opens and nothing is installed in this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                    activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.packageName)))
                    cb.onFail(Exception("install permission not granted"))
                    return
                }
                // A null path throws here and the catch turns it into onFail.
                val file = File(path!!)
                val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(activity, "com.lantetec.coteya.fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                activity.startActivity(intent)
                // onSuccess means the installer was opened, not that installation finished.
                cb.onSuccess()
            } catch (e: Exception) {
                cb.onFail(e)
            }
        }
    }
}
