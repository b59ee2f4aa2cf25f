/*
 * Streams the file at url to filesDir/download/<packageName>.apk on a plain background thread,
 * posting progress to the main thread. On success it hides llUpdate and starts the system
 * installer; on any exception in the thread it hides llUpdate and shows a toast. The provider
 * named by authority must be able to serve that folder for getUriForFile to give a Uri. Every call
 * starts its own thread and client.
 */
package com.belmero.yixue.Base

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the new APK into the app's files with progress, then asks the system to install it
 * through the file provider named by authority.
 */
class DownLoadUtils {

    fun download(activity: Activity, url: String, packageName: String, authority: String,
                 progressBar: ProgressBar, llUpdate: LinearLayout) {
        val main = Handler(Looper.getMainLooper())
        // The name is fixed per package, so a new download overwrites the previous file.
        val file = File(File(activity.filesDir, "download"), "$packageName.apk")
        // Progress is a percentage and is reset before the thread starts.
        progressBar.max = 100
        progressBar.progress = 0
        Thread {
            try {
                file.parentFile!!.mkdirs()
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                response.use {
                    val body = it.body()
                    // A non-success status or missing body becomes an exception, so the catch
                    // below reports it the same way as a network error.
                    if (!it.isSuccessful || body == null) throw IOException("HTTP " + it.code())
                    // contentLength is -1 when the length is unknown. In that case no progress is
                    // posted until the final 100.
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    // The multiply is done in Long before the divide: 3,000,000 of
                                    // 12,000,000 bytes gives 25.
                                    val percent = (done * 100 / total).toInt()
                                    // Views may only be touched on the main thread, so every
                                    // buffer read posts one update.
                                    main.post { progressBar.progress = percent }
                                }
                            }
                        }
                    }
                }
                main.post {
                    progressBar.progress = 100
                    llUpdate.visibility = View.GONE
                    // This post is queued only after the stream and file are closed, so the
                    // installer sees the complete file.
                    install(activity, file, authority)
                }
            } catch (e: Exception) {
                main.post {
                    llUpdate.visibility = View.GONE
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    private fun install(activity: Activity, file: File, authority: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(FileProvider.getUriForFile(activity, authority, file), "application/vnd.android.package-archive")
        // The read grant lets the installer open the provider's content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
