/*
 * Every loader goes through into. into drops the request when the context or view is null, or when
 * an Activity context is finishing or destroyed. Otherwise it lets the lambda shape a Glide
 * request for that context and loads the result into the view.
 */
package com.belmero.yixue.Utils.Glide.ImageLoad

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belmero.yixue.Utils.Utils

/** Glide loads of a URL/path or a drawable resource: plain, circle, or with rounded corners (dp). */
object ImageLoaderManager {

    private fun into(context: Context?, iv: ImageView?, load: (com.bumptech.glide.RequestManager) -> RequestBuilder<*>) {
        if (context == null || iv == null) return
        // Glide.with refuses a destroyed Activity, so those calls are skipped here and never reach
        // it.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return
        load(Glide.with(context)).into(iv)
    }

    fun loadImage(context: Context?, url: String?, iv: ImageView?) =
        into(context, iv) { it.load(url) }

    fun loadCircleImage(context: Context?, url: String?, iv: ImageView?) =
        into(context, iv) { it.load(url).apply(RequestOptions.circleCropTransform()) }

    fun loadRoundImage(context: Context?, url: String?, iv: ImageView?, radius: Int) =
        into(context, iv) { it.load(url).transform(CenterCrop(), RoundedCorners(Utils.dp2px(radius.toFloat()))) }

    fun loadMipmapImage(context: Context?, resId: Int, iv: ImageView?) =
        into(context, iv) { it.load(resId) }

    fun loadCircleMipmapImage(context: Context?, resId: Int, iv: ImageView?) =
        into(context, iv) { it.load(resId).apply(RequestOptions.circleCropTransform()) }
}
