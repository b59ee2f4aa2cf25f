/*
 * Holds the disk-cache directory name and size that the upload client reads when it is built. It
 * also holds a network interceptor whose default max age comes from the same companion and which
 * rewrites response caching headers.
 */
package com.belmero.yixue.ApiFile

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class BaseFileUtils {

    companion object {
        //Cache
        val MAX_AGE_ONLINE = 60
        val CACHE_DISK_DIR = "disk_cache"
        val CACHE_MAX_SIZE = 20 * 1024 * 1024
        }

    //GET请求 在线缓存拦截器
    inner class OnlineCacheInterceptor @JvmOverloads constructor(maxAge: Int = MAX_AGE_ONLINE) : Interceptor {
        private val cacheControlValue: String

        init {
            // With the default of 60 this becomes "max-age=60", which is later sent as "public,
            // max-age=60".
            cacheControlValue = String.format("max-age=%d", maxAge)
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            val cacheControl = originalResponse.header("Cache-Control")
            // A non-empty header that names none of the five directives passes through untouched.
            // A missing or empty header, or one with any of the five, falls to the rewrite below:
            // "private" stays as it is, while "no-cache" becomes "public, max-age=60".
            if (!TextUtils.isEmpty(cacheControl)) {
                if (!cacheControl!!.contains("no-store") && !cacheControl.contains("no-cache")
                        && !cacheControl.contains("must-revalidate") && !cacheControl.contains("max-age")
                        && !cacheControl.contains("max-stale")) {
                    return originalResponse
                }
            }
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, " + cacheControlValue)
                    .removeHeader("Pragma")
                    .build()
        }
    }
}
