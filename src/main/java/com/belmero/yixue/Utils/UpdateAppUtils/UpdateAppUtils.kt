/*
 * Drives the in-app update panel of a BaseActivity. It asks the appVersion endpoint for the latest
 * version. When that differs from the installed one, it fills in the version text and shows the
 * panel in one of several modes. appUpdate must be called first, since it stores the activity and
 * callback that the other methods reach through !!. initOnClick binds the update, cancel and
 * browser buttons, which read updateUrl only when clicked, so they use the address set later by
 * the network response. setViewShowOrHide switches the panel's views by an integer flag used by
 * both the response and the buttons.
 */
package com.belmero.yixue.Utils.UpdateAppUtils

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.Base.DownLoadUtils
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Utils

import org.json.JSONObject

object UpdateAppUtils {

    /**
     * Implemented by callers that want to know when the installed version already matches the
     * server's.
     */
    interface onEndCallBack {
        fun onEnd()
    }

    /**
     * 业务对象
     */
    private var ac: BaseActivity? = null
    private var onEnd: onEndCallBack? = null

    /**
     * 初始化事件
     */
    private fun initOnClick() {
        val btnUpdate = ac!!.findViewById<AppCompatButton>(R.id.btn_update)
        val tvCancel = ac!!.findViewById<TextView>(R.id.tv_cancel)
        val tvUpdateByCustomer = ac!!.findViewById<TextView>(R.id.tv_update_by_customer)
        val mProgressBar = ac!!.findViewById<ProgressBar>(R.id.mProgressBar)
        val llUpdate = ac!!.findViewById<LinearLayout>(R.id.ll_update)

        // Flag 3 hides both buttons but leaves the progress bar visible, and mProgressBar and
        // llUpdate are handed to DownLoadUtils.
        btnUpdate.setOnClickListener {
            // 开始下载，隐藏按钮
            setViewShowOrHide(3)

            val downLoadUtils = DownLoadUtils()
            downLoadUtils.download(
                ac!!,
                updateUrl,
                "com.belmero.yixue",
                "com.belmero.yixue.file.provider",
                mProgressBar,
                llUpdate
            )
        }

        tvCancel.setOnClickListener {
            setViewShowOrHide(4)
        }

        // Opens updateUrl in a browser chooser, or shows a toast when no activity can handle
        // ACTION_VIEW.
        tvUpdateByCustomer.setOnClickListener {
            if (ac == null) return@setOnClickListener
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(updateUrl)
            if (intent.resolveActivity(ac!!.packageManager) != null) {
                ac!!.startActivity(Intent.createChooser(intent, "请选择浏览器")) // 选择浏览器
            } else {
                ac!!.showToast("未检测到浏览器")
            }
        }

    }

    /**
     * 隐藏或显示相关控件
     * 0:有新版本正常更新
     * 1:强制更新（不可取消）
     * 2:系统维护中不可进入应用
     */
    private var updateFlag = 0

    /**
     * Each call first makes all six views visible and resets the title, then hides views by flag;
     * a flag outside 0 to 4 leaves everything shown.
     */
    internal fun setViewShowOrHide(flag: Int) {
        val btnUpdate = ac!!.findViewById<AppCompatButton>(R.id.btn_update)
        val tvCancel = ac!!.findViewById<TextView>(R.id.tv_cancel)
        val mProgressBar = ac!!.findViewById<ProgressBar>(R.id.mProgressBar)
        val llUpdate = ac!!.findViewById<LinearLayout>(R.id.ll_update)
        val update = ac!!.findViewById<TextView>(R.id.tv_version)
        val updateTitle = ac!!.findViewById<TextView>(R.id.tv_update)
        llUpdate.visibility = View.VISIBLE
        updateTitle.visibility = View.VISIBLE
        updateTitle.text = "更新提示"
        update.visibility = View.VISIBLE
        mProgressBar.visibility = View.VISIBLE
        btnUpdate.visibility = View.VISIBLE
        tvCancel.visibility = View.VISIBLE

        when (flag) {
            0 -> { // 有新版本（显示更新相关内容）
                mProgressBar.visibility = View.GONE
            }
            1 -> { // 有新版本（强制更新，隐藏取消按钮）
                mProgressBar.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            2 -> { // 系统维护（隐藏版本信息和按钮）
                updateTitle.text = "系统维护中..."
                update.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                btnUpdate.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            // Download mode keeps the title, version text and progress bar.
            3 -> { // 下载
                btnUpdate.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            4 -> { // 取消，隐藏更新界面
                llUpdate.visibility = View.GONE
            }
        }
    }

    /**
     * 跟新请求apk最新版本
     */
    private var updateUrl = ""
    private fun apkUpdate() {
        // Without a network no request is sent and onEnd is not called.
        if (!ac!!.checkNetWork()) return

        // 获取最新版本
        val update = ac!!.findViewById<TextView>(R.id.tv_version)
        NetRequest.request(
            ApiService.ApiName.appVersion,
            null,
            object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    // An empty response body is ignored, with no view change and no onEnd call.
                    if (data != "") {
                        val item = JSONObject(data)
                        // Plain string inequality: installed 1.2 and server 1.3 differ, but so
                        // does any server value not equal to the installed one.
                        if (Utils.getAppVersion() != item.getString("version")) {
                            updateUrl = item.getString("downloadurl")
                            // force selects the mode; JSONObject throws JSONException if version,
                            // downloadurl or force is missing, or if force is not an int.
                            updateFlag = item.getInt("force")
                            update.text =
                                "最新的安装包已准备就绪\n" + "(V" + item.getString("version") + "版本）"

                            // Only 0, 1 and 2 are mapped, so any other force value leaves the
                            // panel as the layout defines it.
                            when (updateFlag) {
                                0 -> setViewShowOrHide(0)
                                1 -> setViewShowOrHide(1)
                                2 -> setViewShowOrHide(2)
                            }
                        } else {
                            // 已经最新版本
                            onEnd?.onEnd()
                        }
                    }
                }

                override fun error(errorMsg: String) {
                }

            })
    }

    /**
     * ac and onEnd are stored before initOnClick and apkUpdate, which both dereference ac with !!.
     */
    fun appUpdate(ac: BaseActivity, onEnd: onEndCallBack? = null) {
        this.ac = ac
        this.onEnd = onEnd
        initOnClick()
        apkUpdate()
    }
}
