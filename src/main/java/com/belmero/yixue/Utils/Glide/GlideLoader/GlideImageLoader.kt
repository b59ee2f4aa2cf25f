/*
 * Adapts the banner library's ImageLoader to Glide, so each banner path or resource is loaded into
 * its ImageView with Glide's defaults.
 */
package com.belmero.yixue.Utils.Glide.GlideLoader

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 封装全局Glide加载模式
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
