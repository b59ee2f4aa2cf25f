package com.belmero.yixue.Base

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.belmero.yixue.R

/**
 * The screens' title bar (iv_back, tv_title, tv_right, iv_right) and the status bar spacer.
 */
object Back {

    interface RightCallBack {
        fun onClick()
    }

    /**
     * Back closes the screen; rightText or rightIcon (a non-zero resource) show a right action
     * that calls callBack; rightColor is a colour resource for rightText, 0 or null for none.
     */
    fun tabBack(activity: Activity, title: String?, rightText: String? = null, rightColor: Int? = 0,
                rightIcon: Int? = 0, callBack: RightCallBack? = null) {
        // The header's own views: some screens use the same ids in their content.
        val bar = activity.findViewById<View>(R.id.ll_header) ?: return
        bar.findViewById<View>(R.id.iv_back)?.setOnClickListener { activity.finish() }
        bar.findViewById<TextView>(R.id.tv_title)?.text = title
        bar.findViewById<TextView>(R.id.tv_right)?.let {
            // A null or empty rightText hides the text action.
            it.visibility = if (rightText.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.text = rightText
            // 0 or null keeps the colour from the layout.
            if (rightColor != null && rightColor != 0) it.setTextColor(ContextCompat.getColor(activity, rightColor))
            it.setOnClickListener { callBack?.onClick() }
        }
        bar.findViewById<ImageView>(R.id.iv_right)?.let {
            // rightIcon 0 or null hides the icon. The click listener is set either way.
            it.visibility = if (rightIcon == null || rightIcon == 0) View.GONE else View.VISIBLE
            if (rightIcon != null && rightIcon != 0) it.setImageResource(rightIcon)
            it.setOnClickListener { callBack?.onClick() }
        }
    }

    /** Gives the spacer view at the top of a full-screen layout the status bar's height. */
    fun setHeaderActivity(activity: Activity, view: View?) {
        val params = view?.layoutParams ?: return
        // Uses the framework's own status bar dimen. When it is not found, the spacer gets height
        // 0.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        params.height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.layoutParams = params
    }

    fun setHeaderFragment(fragment: Fragment, view: View?) {
        // A fragment without an activity leaves the view as it is.
        setHeaderActivity(fragment.activity ?: return, view)
    }
}
