/*
 * Holds the app's single Retrofit setup and turns an API name plus parameters into a ready
 * Call<String>. Construction configures one OkHttpClient builder with timeouts and an interceptor
 * that adds the accid header. When the cache directory is reachable it also adds a disk cache and
 * request logging, and it then builds the ApiService from that builder. APIRequest merges the
 * caller's parameters over a map that already holds the accid token and picks the ApiService
 * method whose ApiName matches. The upload helpers wrap files as multipart parts for the same
 * service.
 */
package com.belmero.yixue.Api

import android.annotation.SuppressLint
import android.util.Log
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RestClient() {

    companion object {
        /**
         * Built once, on first access and under a lock, which runs init; so the cache and logging
         * are set up only if ProjectApplication.instance exists by that first access.
         */
        val instance: RestClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RestClient()
        }
    }

    @SuppressLint("MissingPermission")
    private val DEFAULT_CONNECT_TIMEOUT: Long = 15L
    private val DEFAULT_READ_TIMEOUT: Long = 30L
    private val DEFAULT_WRITE_TIMEOUT: Long = 15L

    private var builder: Retrofit.Builder
    private val httpClient: OkHttpClient.Builder
    private var apiService: ApiService

    /**
     * Read from shared preferences on every access, so a changed accid is picked up by the next
     * request without rebuilding the client.
     */
    val token: String
        get() = SPUtils.getShareString("accid")


    init {
        // All configuration of httpClient must happen before createHttpService runs below, because
        // that call builds the client from the builder's state at that moment; later changes do
        // not reach apiService.
        httpClient = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(DefaultInterceptor())

        // If anything in this block throws, including a null application instance at the !!, the
        // cache, the cache interceptor and logging are all skipped, but the client is still built
        // with the timeouts and DefaultInterceptor.
        try {
            val sdcache = File(ProjectApplication.instance!!.cacheDir, BaseUtils.CACHE_DISK_DIR)
            val cache = Cache(sdcache, BaseUtils.CACHE_MAX_SIZE.toLong())
            // As a network interceptor it runs only for requests that actually reach the server,
            // not for answers served from the cache.
            httpClient.addNetworkInterceptor(BaseUtils().OnlineCacheInterceptor())
            httpClient.cache(cache)
            // set your desired log level
            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                try {
                    // Decoding makes form-encoded text readable, and the replace puts each
                    // parameter on its own line. Lines that fail to decode are dropped from the
                    // log.
                    val decoded = URLDecoder.decode(message)
                    Log.e("LOG_DEBUG", "okHttp3====:" + decoded.replace("&", "\n"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            // BASIC level logs only the request line and the response status, so neither the accid
            // header nor the parameters reach the log.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
            // add logging as last interceptor
            httpClient.addInterceptor(logging)
        } catch (e: Exception) {
            Log.d("LOG_DEBUG", "Could not create http cache" + e)
        }


        // Scalars is registered before Gson, so Call<String> endpoints receive the raw body text
        // while Gson handles other return types.
        builder = Retrofit.Builder()
                .baseUrl(Utils.baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // replies on the main thread, as Retrofit does on Android, also where the host is not detected as Android
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }

        apiService = this.createHttpService(ApiService::class.java)

    }


    fun APIRequest(apiName: String, paramsMap: Map<String, Any?>? = null): Call<String> {


        // Starts with accid set to the current token; a caller parameter also named accid replaces
        // it.
        val map = defaultMutableMap()


        paramsMap?.keys?.forEach {
            // Every value is sent as its toString(), so the number 3 becomes "3" and a null value
            // becomes the text "null".
            map[it] = paramsMap[it].toString()
        }

        var call: Call<String>? = null


        // Compares apiName against each ApiName constant in turn; the first match decides which
        // service method builds the call.
        if (ApiService.ApiName.appVersion == apiName) {
            call = apiService.appVersion(map)
        } else if (ApiService.ApiName.appVersionCount == apiName) {
            call = apiService.appVersionCount(map)
        } else if (ApiService.ApiName.login == apiName) {
            call = apiService.Login(map)
        } else if (ApiService.ApiName.getBanner == apiName) {

            call = apiService.getBanner(map)
        } else if (ApiService.ApiName.getHomeFortuneImages == apiName) {

            call = apiService.getHomeFortuneImages(map)
        } else if (ApiService.ApiName.getMessage == apiName) {

            call = apiService.getMessage(map)
        } else if (ApiService.ApiName.getMessageUnReadCount == apiName) {

            call = apiService.getMessageUnReadCount(map)
        } else if (ApiService.ApiName.getUsers == apiName) {

            call = apiService.getUsers(map)
        } else if (ApiService.ApiName.postAddUser == apiName) {

            call = apiService.postAddUser(map)
        } else if (ApiService.ApiName.postUpdateUser == apiName) {

            call = apiService.postUpdateUser(map)
        } else if (ApiService.ApiName.postDeleteUser == apiName) {

            call = apiService.postDeleteUser(map)
        } else if (ApiService.ApiName.updateDefaultUser == apiName) {

            call = apiService.updateDefaultUser(map)
        } else if (ApiService.ApiName.postOtherUser == apiName) {

            call = apiService.postOtherUser(map)
        } else if (ApiService.ApiName.postDefault == apiName) {

            call = apiService.postDefault(map)
        } else if (ApiService.ApiName.getTypeScore == apiName) {

            call = apiService.getTypeScore(map)
        } else if (ApiService.ApiName.getRecordList == apiName) {

            call = apiService.getRecordList(map)
        } else if (ApiService.ApiName.getBZHRecordList == apiName) {

            call = apiService.getBZHRecordList(map)
        } else if (ApiService.ApiName.getBZHRecordDetail == apiName) {

            call = apiService.getBZHRecordDetail(map)
        } else if (ApiService.ApiName.bzEachOther == apiName) {

            call = apiService.bzEachOther(map)
        } else if (ApiService.ApiName.getEachOtherBackImage == apiName) {

            call = apiService.getEachOtherBackImage(map)
        } else if (ApiService.ApiName.getNeedUCoin == apiName) {
            call = apiService.getNeedUCoin(map)
        } else if (ApiService.ApiName.share == apiName) {
            call = apiService.share(map)
        } else if (ApiService.ApiName.getUserInfo == apiName) {
            call = apiService.getUserInfo(map)
        } else if (ApiService.ApiName.updateUserInfo == apiName) {
            call = apiService.updateUserInfo(map)
        } else if (ApiService.ApiName.setPoint == apiName) {
            call = apiService.setPoint(map)
        } else if (ApiService.ApiName.feedback == apiName) {
            call = apiService.feedback(map)
        } else if (ApiService.ApiName.getBZHTypeScore == apiName) {
            call = apiService.getBZHTypeScore(map)
        } else if (ApiService.ApiName.getPushFriendList == apiName) {
            call = apiService.getPushFriendList(map)
        } else if (ApiService.ApiName.getFriendList == apiName) {
            call = apiService.getFriendList(map)
        } else if (ApiService.ApiName.getSearchFriendList == apiName) {
            call = apiService.getSearchFriendList(map)
        } else if (ApiService.ApiName.getFriendInfo == apiName) {
            call = apiService.getFriendInfo(map)
        } else if (ApiService.ApiName.addFriend == apiName) {
            call = apiService.addFriend(map)
        } else if (ApiService.ApiName.delFriend == apiName) {
            call = apiService.delFriend(map)
        } else if (ApiService.ApiName.agreeFriend == apiName) {
            call = apiService.agreeFriend(map)
        } else if (ApiService.ApiName.getPayList == apiName) {
            call = apiService.getPayList(map)
        } else if (ApiService.ApiName.createOrder == apiName) {
            call = apiService.createOrder(map)
        } else if (ApiService.ApiName.getDefaultPoint == apiName) {
            call = apiService.getDefaultPoint(map)
        } else if (ApiService.ApiName.getUcoinRecordList == apiName) {
            call = apiService.getUcoinRecordList(map)
        } else if (ApiService.ApiName.getVerCode == apiName) {
            call = apiService.getVerCode(map)
        } else if (ApiService.ApiName.getShareGetUcoin == apiName) {
            call = apiService.getShareGetUcoin(map)
        } else if (ApiService.ApiName.getFeedbackRecord == apiName) {
            call = apiService.getFeedbackRecord(map)
        }

        // An apiName that matches no branch leaves call null, and the !! then throws a
        // NullPointerException to the caller before any request is sent.
        return call!!

    }

    private class DefaultInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response? {
            val request = chain.request()
            val url = request.url()
            val builder = request.newBuilder()

            // The header value is read from shared preferences at the moment each request passes
            // through.
            builder.addHeader("accid", SPUtils.getShareString("accid"))

            // Only requests whose URL starts with Utils.baseUrl get the accid header; a full URL
            // on another host, for example, proceeds unchanged.
            return if (!url.toString().startsWith(Utils.baseUrl)) {
                chain.proceed(request)
            } else chain.proceed(builder.build())

        }
    }

    /**
     * A fresh map for each call, so one request's parameters never carry over into another.
     */
    fun defaultMutableMap(): MutableMap<String, String> {
        return mutableMapOf(Pair("accid", token))
    }

    fun upload(localFile: File): Call<String> {
        // The file is sent under the form field name "file".
        return apiService.upload(createFilePart("file", localFile))
    }

    /**
     * Uploads the file's bytes under the form field fieldName, using the file's own name.
     */
    fun createFilePart(fieldName: String, file: File): MultipartBody.Part? {
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        return MultipartBody.Part.createFormData(fieldName, file.name, requestBody)
    }

    /**
     * Gives one part per file, all under the same field name and in list order; an empty list
     * yields an empty list.
     */
    fun createFileParts(fieldName: String, files: List<File>): ArrayList<MultipartBody.Part>? {
        val parts = ArrayList<MultipartBody.Part>()

        files.forEach {
            val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), it)
            parts.add(MultipartBody.Part.createFormData(fieldName, it.name, requestBody))
        }

        return parts
    }

    fun <C> createHttpService(service: Class<C>): C {
        // Builds a new OkHttpClient from the shared builder on each call and attaches it to the
        // shared Retrofit builder before creating the service.
        val client = httpClient.build()
        return builder.client(client).build().create(service)
    }

}
