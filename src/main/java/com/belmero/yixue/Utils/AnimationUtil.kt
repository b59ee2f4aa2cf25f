/*
 * Builds horizontal slide animations for views. Each method wraps one 300 ms TranslateAnimation in
 * an AnimationSet, with offsets measured as fractions of the view's own width and the vertical
 * offset held at 0.
 */
package com.belmero.yixue.Utils

import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

class AnimationUtil {
    /**
     * @return动画效果从左向右滑出
     */
    fun leftToRightAnimation(): AnimationSet {
        val set = AnimationSet(true)
        // X runs from 0 to 1.0 of the view's width, so the view ends one full width to the right
        // of where it starts.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = 300
        set.addAnimation(animation)

        return set
    }

    /**
     * @return动画效果从右向左滑入
     */
    fun rightToLeftAnimation(): AnimationSet {
        val set = AnimationSet(true)
        // X starts one width to the right (1.0) and ends at the view's own position (0).
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = 300
        set.addAnimation(animation)

        return set
    }
}
