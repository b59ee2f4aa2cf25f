/*
 * Declares a service that returns null from onBind, so clients cannot bind to it. It does no work
 * on start, but its START_STICKY result asks the system to recreate it after its process is
 * killed. The companion holds a wake request code, a 120000 ms interval and a notification id.
 */
package com.belmero.yixue.Utils.Keep

import android.app.Service
import android.content.Intent
import android.os.IBinder

class KeepService: Service() {
    companion object{
        val WAKE_REQUEST_CODE = 0//开启进程的请求码
        private const val ALARM_INTERVAL = 2 * 60 * 1000 //轮询间隔
        /**
         * Other code can read this id, but only this class can set it.
         */
        var FORE_SERVICE_ID = 0x111  // 前台Service通知的id，任意
            private set
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY//如果service进程被kill掉，系统会尝试重新创建service并调用onStartCommand，此时若没有启动命令被传递，参数Intent将为null。
    }

}
