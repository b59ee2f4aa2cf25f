/*
 * Reads the device's ANDROID_ID straight from system settings, with no caching and no fallback.
 */
package com.belmero.yixue.Utils.DeviceIdUtils.SecondWay

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object SecondDeviceIdUtils {
    /** The device's ANDROID_ID; throws when the device has none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Callers must handle this exception on devices that report no id.
        if (id.isNullOrEmpty()) throw IllegalStateException("no ANDROID_ID")
        return id
    }
}
