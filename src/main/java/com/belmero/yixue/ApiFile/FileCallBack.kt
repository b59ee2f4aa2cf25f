/*
 * Turns a Retrofit String reply into one of two callbacks. Transport failures, missing or empty
 * bodies, codes other than 1000 and unparseable JSON go to onError. A 1000 code goes to onSuccess
 * with the Data text and the Msg. Subclasses implement only those two methods and never see the
 * Retrofit Response.
 */
package com.belmero.yixue.ApiFile

import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This is top-level and mutable, so every FileCallBack shares this default error text, and
 * changing it changes what all later failures report.
 */
var msg = "服务器异常！"

/**
 * @param funcName 调试日志的标签
 */
abstract class FileCallBack(val funcName: String? = null) :Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {

        // 请求失败，原因可能是断网，服务器失败等异常

        this.onError(call,msg)
    }
    override fun onResponse(call: Call<String>, response: Response<String>?) {

        //当前请求成功，但是我不知道结果是什么

        if (response == null) {
            onError(call,msg)
           }else{
            // Retrofit gives a null body for non-2xx statuses, so those replies end in onError
            // with msg.
            val responseString = response.body()

            Log.e(funcName.toString(), funcName + "=:" + responseString)

            if (responseString=="" || responseString==null || responseString == "null") {

                onError(call,msg)

               }else{

                try {
                    // 返回格式： {"Code":1000,"Msg":"...","Data":"..."}，Code为1000表示成功

                    val jsonObject = JSONObject(responseString)

                    val code = jsonObject.getInt("Code")

                    val ms = jsonObject.getString("Msg")

                    // Only Code 1000 counts as success; any other code hands the server's Msg to
                    // onError, so Code 1001 with Msg "x" calls onError(call, "x").
                    if (code==1000){
                        // 请求成功

                        if (jsonObject.has("Data")){
                            val data = jsonObject.getString("Data")
                            // A Data value that is absent, empty or reads as the text null reaches
                            // onSuccess as "", so the result is never null.
                            if (data=="" || data==null || data == "null") {

                                this.onSuccess(call,"",ms)

                            }else{
                                this.onSuccess(call,data,ms)
                                }

                        }else{

                            this.onSuccess(call,"",ms)
                            }

                       }else{

                        this.onError(call,ms)
                        }
 
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Invalid JSON or a missing Code or Msg ends here with a fixed parse-error
                    // message; an exception from onSuccess is not caught as one.
                    this.onError(call,"接口解析异常!")
                      }
            }

        }

    }

    abstract fun onSuccess(call: Call<String>, result: String ,msg : String)
    abstract fun onError(call: Call<String>,  error: String )

}
