/*
 * Turns a picture Uri into a File the app can read: either the file the Uri points to, or a copy
 * of the content in cacheDir.
 */
package com.belmero.yixue.Utils.CameraAlbumUtils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {
    /** The File behind a file Uri, or a copy in the cache dir of a content Uri's data. */
    fun getFileFromUri(uri: Uri, context: Context): File? {
        // A Uri with no scheme is taken as a plain file path.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path?.let { File(it) }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        // .name keeps only the last segment of the display name, so the copy lands directly in
        // cacheDir. With no name the file is <millis>.jpg. A later copy with the same name
        // replaces the earlier one.
        val file = File(context.cacheDir, File(name ?: "${System.currentTimeMillis()}.jpg").name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file
    }
}
