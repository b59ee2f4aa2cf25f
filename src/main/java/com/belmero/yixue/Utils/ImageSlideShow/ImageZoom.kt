/*
 * Builds a full-screen dialog holding a ViewPager with one ImageView per URL. All image views are
 * created and their Glide loads started up front, not page by page. Tapping any picture dismisses
 * the dialog, and the dialog is also returned to the caller.
 */
package com.belmero.yixue.Utils.ImageSlideShow

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/** Full-screen picture viewer: swipes through [urls] starting at [url]; a tap closes it. */
object ImageZoom {
    fun show(context: Context, url: String, urls: List<String>): Dialog {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        val views = urls.map { u ->
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dialog.dismiss() }
                Glide.with(context).load(u).into(this)
            }
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = views.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Opens on the page of url. When url is not in urls, indexOf gives -1 and the pager starts
        // at page 0.
        pager.currentItem = maxOf(0, urls.indexOf(url))
        dialog.setContentView(pager)
        dialog.show()
        return dialog
    }
}
