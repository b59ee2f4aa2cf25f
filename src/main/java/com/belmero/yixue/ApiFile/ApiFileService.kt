/*
 * Declares two Retrofit multipart POSTs to api/UpImg, one with a single file part and one with a
 * list of parts; both return the reply body as a String.
 */
package com.belmero.yixue.ApiFile

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiFileService {


    //单文件示例
    @Multipart
    @POST("api/UpImg")
    fun upload (@Part file: MultipartBody.Part?): Call<String>

    //多文件示例
    @Multipart
    @POST("api/UpImg")
    fun uploadMore (@Part files: List<MultipartBody.Part>): Call<String>
}
