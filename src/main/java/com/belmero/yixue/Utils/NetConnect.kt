package com.belmero.yixue.Utils

import android.content.Context
import android.net.ConnectivityManager

object NetConnect {
    /** True when the device has a connected network. */
    @Suppress("DEPRECATION")
    fun netIsConnected(context: Context): Boolean {
        // A missing connectivity service counts as offline.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
