package com.belmero.yixue.Utils.DeviceIdUtils.FirstWay

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/** A device UUID kept in preferences: from ANDROID_ID when the device has a usable one, else random. */
object FirstDeviceIdUtils {
    @SuppressLint("HardwareIds")
    fun getUUID(context: Context): UUID {
        val sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        // Once stored, the UUID is returned unchanged.
        sp.getString("uuid", null)?.let { return UUID.fromString(it) }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // An empty ANDROID_ID or the value listed here gives a random UUID. Otherwise the same
        // ANDROID_ID always gives the same name-based UUID.
        val uuid = if (androidId.isNullOrEmpty() || androidId == "9774d56d682e549c") UUID.randomUUID()
        else UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
        sp.edit().putString("uuid", uuid.toString()).apply()
        return uuid
    }
}
