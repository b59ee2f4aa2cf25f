/*
 * Turns each Retrofit String response into onSuccess or onError calls for subclasses. The body is
 * logged and parsed as a JSON envelope with Code and Msg. Code 1000 hands Data to onSuccess as
 * text, or "" when it is missing or null. Code 4000 opens UserInfoInitActivity and then reports
 * Msg. Any other code, a transport failure, an empty body or a parse error goes to onError.
 */
package com.belmero.yixue.Api

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Application.ProjectApplication
import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This is a mutable top-level var shared by every CallBack, so a change to it alters the generic
 * error text everywhere.
 */
var msg: String = "服务器异常!"

abstract class CallBack
/**
 * funcName is used only to tag the log line, so null is logged as "null=…".
 */
@JvmOverloads constructor(val funcName: String? = null) : Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
        onError(call, msg)
    }

    // Every path ends in exactly one onSuccess or onError; Code 4000 also opens the profile form
    // before its onError.
    override fun onResponse(call: Call<String>, response: Response<String>?) {
        if (response == null) {
            onError(call, msg)
            return
        }
        val body = response.body()
        Logger.e(funcName+"="+body)

        // A body of "", null or the text "null" counts as empty.
        if (body == "" || body == null || body == "null") {
            onError(call, msg)
            return
        }
        try {
            var json = JSONObject(body)
            // A missing or non-numeric Code or a missing Msg throws here and ends in the
            // parse-error onError.
            val Code = json.getInt("Code")
            val Msg = json.getString("Msg")
            var context: Context? = null
            // Without an application instance, context stays null and the 4000 case only reports the
            // error.
            if (ProjectApplication.getInstance() != null) context = ProjectApplication.getInstance().getApplicationContext()
            when (Code) {
                1000 -> {
                    if (json.has("Data")) {
                        // A JSON null reads back as the text "null", so
                        // {"Code":1000,"Msg":"ok","Data":null} gives onSuccess(call, "", "ok"). An
                        // object or array arrives as its JSON text.
                        val Data = json.getString("Data")
                        if (Data == "" || Data == null || Data == "null") {
                            onSuccess(call, "", Msg)
                            return
                        } else {
                            onSuccess(call, Data, Msg)
                            return
                        }
                    } else
                        onSuccess(call, "", Msg)
                }

                // 需要完善用户信息
                4000 -> {
                    if (context != null) {
                        // The flag is required because this starts an activity from the
                        // application context, not from an Activity.
                        context.startActivity(Intent(context, UserInfoInitActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    onError(call, Msg)
                }

                else -> onError(call, Msg)
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown by onSuccess or onError inside the try, which
            // then get the parse-error message through onError.
            e.printStackTrace()
            onError(call, "接口解析异常!")
        }

    }

    abstract fun onError(call: Call<String>, message: String)

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    abstract fun onSuccess(call: Call<String>, data: String, message: String)


}
