/*
 * Helpers for any View: one runs an action once the view first lays out with a real size, two wrap
 * click listeners so clicks within one second of the last accepted one are dropped, and two fade
 * alpha between 0 and 1, over 500 ms unless a duration is given. Both click wrappers share one
 * top-level timestamp.
 */
package com.belmero.yixue.Extension

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView

internal fun <T : View> T.afterMeasured(action: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressLint("NewApi")
        override fun onGlobalLayout() {
            // Layout passes with zero width or height keep the listener attached, so the action
            // waits for a pass with real size.
            if (measuredWidth > 0 && measuredHeight > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing first keeps the action to a single run even if it triggers another
                    // layout.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                action()
            }
        }
    })
}

val MIN_CLICK_DELAY_TIME = 1000
/**
 * One shared value, so an accepted click on any throttled view blocks clicks on every other for
 * the delay.
 */
var lastClickTime: Long = 0

/**
 * 防快速点击监听
 */

fun <T : View> T.setOnPreventQuickClickListener(clickAction: T.() -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Strictly greater: with the last accepted click at 5000, a click at 6000 is dropped
            // and one at 6001 runs.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

                lastClickTime = currentTime
                clickAction.invoke(this@setOnPreventQuickClickListener)
            }
        }
    })
}

/**
 * 防快速点击监听
 */

fun <T : AbsListView> T.setOnPreventQuickItemClickListener(
    listener: AdapterView.OnItemClickListener
) {

    setOnItemClickListener(object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime
                listener.onItemClick(parent, view, position, id)
            }

        }

    })
}

/**
 * 显示View动画渐隐效果
 * @param duration Long
 */
@JvmOverloads
fun View.fadeIn(duration: Long = 500) {
    clearAnimation()
    // Always starts from alpha 0, whatever the current alpha.
    ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).apply {
        this.duration = duration
    }.start()
}

/**
 * 隐藏View动画渐隐效果
 * @param duration Long
 */
@JvmOverloads
fun View.fadeOut(duration: Long = 500) {
    clearAnimation()
    // Visibility is not changed, so the faded view keeps its layout space.
    ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).apply {
        this.duration = duration
    }.start()
}
