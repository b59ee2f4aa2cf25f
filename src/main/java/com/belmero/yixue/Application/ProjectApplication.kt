package com.belmero.yixue.Application

import android.app.Application
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The app's Application: keeps the running instance and sets up DBFlow, toasts, the logger and
 * the refresh header and footer.
 */
class ProjectApplication : Application() {

    companion object {
        // Read as a property by Kotlin callers; the JVM getter is renamed so getInstance() can exist too.
        @get:JvmName("instanceOrNull")
        var instance: ProjectApplication? = null
            private set

        /**
         * Throws if called before onCreate has set instance. Code that can run earlier reads
         * instance instead.
         */
        @JvmStatic
        fun getInstance(): ProjectApplication = instance!!
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // DBFlow must be initialised before any table is read, such as the user lookup when a chat
        // opens.
        FlowManager.init(this)
        ToastUtils.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        // The v2 refresh kernel has no header or footer of its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
