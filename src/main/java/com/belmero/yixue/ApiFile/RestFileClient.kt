/*
 * Builds one shared Retrofit client for file uploads and wraps local files as multipart parts. The
 * OkHttp builder gets timeouts and a token interceptor. Where the app cache directory is
 * reachable, it also gets a 20 MiB disk cache, the header-rewriting network interceptor and a
 * logger. The Retrofit builder comes next, and the ApiFileService is created last from both. The
 * upload overloads return unstarted Calls, which fit a FileCallBack as their Callback<String>.
 */
package com.belmero.yixue.ApiFile

import android.annotation.SuppressLint
import android.util.Log
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import java.io.File
import java.io.IOException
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

class RestFileClient {
    /**
     * These values sit above init because Kotlin runs initializers in declaration order; placed
     * below it, they would still read 0 when the timeouts are set.
     */
    @SuppressLint("MissingPermission")
    private val DEFAULT_CONNECT_TIMEOUT = 15L
    private val DEFAULT_READ_TIMEOUT = 30L
    private val DEFAULT_WRITE_TIMEOUT = 15L
    private val httpClient: OkHttpClient.Builder
    private var builder: Retrofit.Builder? = null

    private lateinit var apiService: ApiFileService

    //使用lazy实现单例化
    companion object {
        /**
         * A SYNCHRONIZED lazy runs the constructor at most once, even under concurrent first
         * access, and all the network setup happens on that first access.
         */
        val instance: RestFileClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestFileClient() }
    }

    init {
        httpClient = OkHttpClient.Builder()

                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                //统一的Header
                .addInterceptor(DefaultInterceptor())

        // Any exception here, such as a null ProjectApplication.instance, skips the cache, the
        // caching interceptor and the logger together, and the client is built without them.
        try {
            //缓存路径
            val httpCacheDirectory = File(ProjectApplication.instance!!.cacheDir, BaseFileUtils.CACHE_DISK_DIR)
            //缓存大小
            val cacheSize = BaseFileUtils.CACHE_MAX_SIZE.toLong()
            //创建缓存对象
            val cache = Cache(httpCacheDirectory, cacheSize)

            // As a network interceptor it rewrites the headers before the Cache stores the
            // response, so the forced max-age governs the disk cache.
            httpClient.addNetworkInterceptor(BaseFileUtils().OnlineCacheInterceptor())
            httpClient.cache(cache)

            //拦截器 ---------begin (打印请求的Log，如果不需要，可以注解掉 )
            // Log信息拦截器
            val loggingInterceptor: HttpLoggingInterceptor
            loggingInterceptor = HttpLoggingInterceptor { message ->
                // 打印retrofit日志
                Log.e("okHttp3", "okHttp3_file====:" + message)
            }
            // BASIC level logs only the request line and the response status: no headers (the token)
            // and no bodies (the uploaded files).
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            //设置 Debug Log 模式
            httpClient.addInterceptor(loggingInterceptor)
            //拦截器 ---------end

        } catch (e: Exception) {
            Log.d("httpClientException", "Could not create http cache$e")
        }

        //设置地址
        builder = Retrofit.Builder()
                .baseUrl(Utils.baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // replies on the main thread, as Retrofit does on Android, also where the host is not detected as Android
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }

        // This must come last, because createHttpService dereferences builder and builds
        // httpClient, so both must already be set.
        apiService =createHttpService(ApiFileService::class.java)
    }

    private class DefaultInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response? {
            val request = chain.request()
            val url = request.url()
            // addHeader appends rather than replaces, so a request that already carries a token
            // header gets a second one.
            val requestBuilder = request.newBuilder()
            //添加自定义的 Header
            requestBuilder.addHeader("token", SPUtils.getShareString("token"))

            // 只有发往本项目服务器的请求才带上 token
            return  if (url.toString().startsWith(Utils.baseUrl)) {
                        chain.proceed(requestBuilder.build())
                }else{
                    chain.proceed(request)
                }




        }
    }

    fun createFilePart(fieldName: String, file: File): MultipartBody.Part? {
        //把文件转换成RequestBody对象
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        //把RequestBody包装成MultipartBody.Part对象
        return MultipartBody.Part.createFormData(fieldName, file.name, requestFile)
    }

    fun createFileParts(fieldName: String, files: List<File>): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        //把文件转换成RequestBody对象

        files.mapTo(parts) {
            val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), it)
            //把RequestBody包装成MultipartBody.Part对象
            MultipartBody.Part.createFormData(fieldName, it.name, requestFile)
        }
        return parts
    }

    fun <C> createHttpService(service: Class<C>): C {
        // Scalars is registered before Gson, so these Call<String> services receive the raw body
        // text, which FileCallBack then parses.
        return this.builder!!.client(this.httpClient.build()).build().create(service)
    }


    fun upload(localFile: File) : Call<String> {
            // Both overloads send under the form field "file", and the returned Call does nothing
            // until it is enqueued or executed.
            return apiService.upload(createFilePart("file", localFile))

    }
    fun upload(localFile: List<File>) : Call<String> {
            return apiService.uploadMore(createFileParts("file", localFile))
    }
}
