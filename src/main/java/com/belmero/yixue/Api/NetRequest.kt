/*
 * Sends one named API call asynchronously and reports the outcome through a NetCallBack. A
 * connectivity check runs first. RestClient then builds the Retrofit call, and the CallBack
 * subclass forwards either its success data and message or its error message to the caller's
 * callback, which RestClient's executor runs on the main thread.
 */
package com.belmero.yixue.Api

import android.content.pm.PackageManager
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.Utils.NetConnect
import org.json.JSONException
import retrofit2.Call

object NetRequest {
    fun request(apiName: String, paramsMap: Map<String, Any?>? = null, callBack: NetCallBack? = null) {
        // Without an application instance the connectivity check is skipped and the request is
        // sent anyway.
        if (ProjectApplication.instance != null) {
            if (!NetConnect.netIsConnected(ProjectApplication.instance!!.applicationContext)) {
                // The request is not sent while offline, and with a null callBack this failure
                // goes unreported.
                callBack?.error("网络连接失败,请检查!")
                return
            }
        }
        RestClient.instance.APIRequest(apiName, paramsMap).enqueue(object : CallBack(apiName) {
            @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                callBack?.success(data, message)
            }

            override fun onError(call: Call<String>, message: String) {
                callBack?.error(message)
            }
        })
    }

    interface NetCallBack {
        @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
        fun success(data: String, message: String)

        fun error(message: String)
    }


}
