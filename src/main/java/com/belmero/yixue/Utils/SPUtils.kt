/*
 * Every call opens the same private preferences file through the Application instance.
 */
package com.belmero.yixue.Utils

import android.content.Context
import android.content.SharedPreferences
import com.belmero.yixue.Application.ProjectApplication

/** The app's settings in one SharedPreferences file. */
object SPUtils {
    /**
     * Throws if called before ProjectApplication.onCreate has set instance.
     */
    private fun sp(): SharedPreferences =
        ProjectApplication.instance!!.getSharedPreferences("yixue_sp", Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty string, never null.
     */
    fun getShareString(key: String): String = sp().getString(key, "") ?: ""

    /**
     * apply writes to disk in the background, but a read right after already sees the new value.
     */
    fun setShareString(key: String, value: String) = sp().edit().putString(key, value).apply()

    fun getShareBoolean(key: String): Boolean = sp().getBoolean(key, false)

    fun setShareBoolean(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()
}
