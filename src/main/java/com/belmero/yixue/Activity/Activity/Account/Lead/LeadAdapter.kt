/*
 * Hands a fixed list of prebuilt views to a ViewPager. Each view is its own page key: it is added
 * to the container when the pager asks for that page and removed when the page is dropped.
 */
package com.belmero.yixue.Activity.Activity.Account.Lead

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** Guide pager: one page per view. */
class LeadAdapter(private val views: List<View>) : PagerAdapter() {
    override fun getCount(): Int = views.size

    /**
     * The page object is the view itself, so identity comparison is enough to match them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
