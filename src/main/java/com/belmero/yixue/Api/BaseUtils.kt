/*
 * Rewrites server Cache-Control headers so that responses stay cacheable for a fixed age, and
 * holds the cache folder and size constants.
 */
package com.belmero.yixue.Api

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class BaseUtils {

    /**
     * It is an inner class, so it is built from a BaseUtils instance. maxAge defaults to 60, which
     * gives "max-age=60".
     */
    inner class OnlineCacheInterceptor @JvmOverloads constructor(maxAge: Int = BaseUtils.MAX_AGE_ONLINE) : Interceptor {
        private val cacheControlValue: String
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            //拦截服务器响应
            val cacheControl = response.header("Cache-Control")
            return if (TextUtils.isEmpty(cacheControl) || cacheControl!!.contains("no-store") || cacheControl.contains("no-cache") || cacheControl.contains("must-revalidate") || cacheControl.contains("max-age") || cacheControl.contains("max-stale")) {
                response.newBuilder().header("Cache-Control", "public, $cacheControlValue").removeHeader("Pragma").build()
            } else {
                response
            }
        }

        init {
            cacheControlValue = String.format("max-age=%d", maxAge)
        }
    }

    companion object {
        /**
         * 有网的时候 缓存的单位时间
         */
        val MAX_AGE_ONLINE = 60//60秒
        val CACHE_DISK_DIR = "disk_cache"//缓存文件夹
        /**
         * 1024 * 1024 * 20 = 20971520 bytes.
         */
        val CACHE_MAX_SIZE = 1024 * 1024 * 20//缓存最大值 20m
    }
}
