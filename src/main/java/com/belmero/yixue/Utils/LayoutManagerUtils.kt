/*
 * Creates RecyclerView layout managers with a chosen orientation. The orientation value is passed
 * through unchanged, so callers supply the layout manager's HORIZONTAL or VERTICAL constant, and
 * column sets the grid's span count.
 */
package com.belmero.yixue.Utils

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

object LayoutManagerUtils {

    fun GridLayout(context: Context,orientation:Int,column:Int): GridLayoutManager {

        val gridLayoutManager = GridLayoutManager(context,column)
        gridLayoutManager.orientation = orientation
        return gridLayoutManager

    }

    fun LinearLayout(context: Context,orientation:Int): LinearLayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = orientation
        return layoutManager
    }
}
