/*
 * Reads system properties by reflection on the SystemProperties class. Any failure, or a null
 * result, counts as an empty value.
 */
package com.belmero.yixue.Utils

import android.os.Build

/** Tells which vendor ROM the device runs, from its system properties. */
object OSUtils {
    private fun prop(name: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as String? ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Checks run in order, and the first match wins. Flyme is detected from Build.DISPLAY, not
     * from a property.
     */
    fun getSystem(): String = when {
        prop("ro.miui.ui.version.name").isNotEmpty() -> "sys_miui"
        prop("ro.build.version.emui").isNotEmpty() -> "sys_emui"
        Build.DISPLAY?.contains("Flyme", true) == true -> "sys_flyme"
        else -> "sys_other"
    }
}
