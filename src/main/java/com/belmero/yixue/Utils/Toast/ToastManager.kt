/*
 * Shows short and long toast messages, either through the ToastUtils library or through one custom
 * toast built from layout_base_toast, which has a text and an optional icon. The public methods
 * turn string ids into text and supply the application context or an activity. They all lead into
 * showCustomToast, which posts to the main looper when called from another thread. showToast keeps
 * the Toast and its two child views in object fields. It creates them on the first call and
 * afterwards only updates text, icon and duration, so all custom toasts share one instance. An
 * icon id of -1 means no icon.
 */
package com.belmero.yixue.Utils.Toast

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.hjq.toast.ToastUtils
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Utils

/**
 * 提示信息工具
 */
@SuppressLint("StaticFieldLeak")
object ToastManager {

    /**
     * Toast控件
     */
    private var sToast: Toast? = null

        /**
         * 提示信息内容TextView
         */
    private var sContentTv: TextView? = null

    /**
     * 提示信息图标ImageView
     */
    private var sContentIv: ImageView? = null

    /**
     * 显示短Toast
     *
     * @string 提示信息内容资源id
     */
    fun showShortToast(msgId: Int) {
        // Unlike the other public methods, the id-based short toast goes through ToastUtils rather
        // than the custom layout.
        ToastUtils.show(msgId)
    }

    /**
     * 显示短Toast
     *
     * @msg 提示信息内容
     */
    fun showShortToast(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * 显示短Toast
     *
     * @msg 提示信息内容
     * @res 提示信息图标资源id
     */
    fun showShortToast(msg: String, res: Int) {
        // Needs ProjectApplication.instance to be set; the !! throws NullPointerException
        // otherwise.
        showCustomToast(ProjectApplication.instance!!.applicationContext, msg, res, Toast.LENGTH_SHORT)
    }

    /**
     * 显示长Toast
     *
     * @String 提示信息内容资源id
     */
    fun showLongToast(msgId: Int) {
        showCustomToast(ProjectApplication.instance!!.applicationContext, msgId, Toast.LENGTH_LONG)
    }

    /**
     * 显示长Toast
     *
     * @msg 提示信息内容
     */
    fun showLongToast(msg: String) {
        showCustomToast(ProjectApplication.instance!!.applicationContext, msg, Toast.LENGTH_LONG)
    }


    /**
     * 在UI线程中显示Toast
     *
     * @String 提示信息内容
     */
    fun showToastInUiThread(activity: Activity?, msg: String) {
        // A null activity shows nothing; runOnUiThread runs the block at once on the UI thread and
        // queues it otherwise.
        activity?.runOnUiThread { showCustomToast(activity, msg) }
    }

    /**
     * 在UI线程中显示Toast
     *
     * @String 提示信息内容资源id
     */
    fun showToastInUiThread(activity: Activity?, stringId: Int) {
        activity?.runOnUiThread { showCustomToast(activity, stringId) }
    }

    /**
     * 显示不带图标的自定义Toast
     *
     * @msg 提示信息内容
     */
    private fun showCustomToast(context: Context?, msg: String) {
        showCustomToast(context, msg, Toast.LENGTH_SHORT)
    }

    /**
     * 显示不带图标的自定义Toast
     *
     * @msg 提示信息内容
     */
    private fun showCustomToast(context: Context?, msg: String, duration: Int) {
        if (context == null) {
            return
        }
        // Comparing the caller's looper with the main looper decides whether the toast can be
        // shown directly; a background thread has no looper or a different one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, msg, -1, duration)
        } else {
            // 不在主线程中，通过handler调用toast
            val handler = Handler(Looper.getMainLooper())
            handler.post { showToast(context, msg, -1, duration) }
        }
    }

    /**
     * 显示自定义Toast
     *
     * @msg 提示信息内容资源id
     */
    private fun showCustomToast(context: Context, msgId: Int) {
        // The id is turned into text first; an unknown id makes getString throw
        // Resources.NotFoundException.
        val msg = context.resources.getString(msgId)
        showCustomToast(context, msg)
    }

    /**
     * 显示自定义Toast
     *
     * @msg 提示信息内容资源id
     */
    private fun showCustomToast(context: Context, msgId: Int, duration: Int) {
        val msg = context.resources.getString(msgId)
        showCustomToast(context, msg, duration)
    }


    /**
     * 显示自定义Toast
     *
     * @msg 提示信息内容
     * @res 提示信息图标资源id
     */
    private fun showCustomToast(context: Context?, msg: String, res: Int, duration: Int) {
        if (context == null) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, msg, res, duration)
        } else {
            // 不在主线程中，通过handler调用toast
            val handler = Handler(Looper.getMainLooper())
            handler.post { showToast(context, msg, res, duration) }
        }
    }


    internal fun showToast(context: Context?, msg: String, res: Int, duration: Int) {
        // Text that Utils.isEmpty rejects returns before any view is touched.
        if (Utils.isEmpty(msg)) {
            return
        }
        if (context != null) {
            // Gravity, size and the inflated view are set only here, on the first call; later
            // calls reuse them.
            if (sToast == null) {
                // Built on the application context: the toast and its view are kept for later calls.
                sToast = Toast(context.applicationContext)
                val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_base_toast, null)
                sContentTv = view.findViewById(R.id.tv_toast)
                sContentIv = view.findViewById(R.id.iv_toast)
                sContentTv?.text = msg
                // On creation the icon is only hidden for -1; otherwise the layout's own
                // visibility is kept.
                if (res == -1) {
                    sContentIv?.visibility = View.GONE
                } else {
                    sContentIv?.setImageResource(res)
                }
                // Fixes the toast view at 200 by 45 dp, converted to pixels by Utils.dp2px.
                view.layoutParams = ViewGroup.LayoutParams(Utils.dp2px(200f), Utils.dp2px(45f))
                sToast?.setGravity(Gravity.CENTER, 0, 0)
                sToast?.duration = duration
                sToast?.view = view
            } else {
                // The icon must be made visible again, because an earlier call may have left it
                // GONE, for example a call with res -1 followed by one with an icon id.
                if (res == -1) {
                    sContentIv?.visibility = View.GONE
                } else {
                    sContentIv?.visibility = View.VISIBLE
                    sContentIv?.setImageResource(res)
                }
                sContentTv?.text = msg
                sToast?.duration = duration
            }
            // show runs on the shared instance every time, using the duration from this call.
            sToast?.show()
        }
    }
}
