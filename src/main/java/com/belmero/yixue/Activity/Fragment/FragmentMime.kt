/*
 * Shows the profile tab: the locally stored user's name, signature, sex icon and avatar, day,
 * month and year point totals from the server, and menu rows that open other screens. initView
 * keeps the root view in mainView and wires the click handlers. Each onStart or onHiddenChanged
 * then calls init, which refreshes the message hint, the local user info and the points. The share
 * row opens a popup whose callback calls share(); a reward other than "0" is held in shareFlag
 * until the next onStart toasts it, resets it and re-fetches the user profile into the local
 * database.
 */
package com.belmero.yixue.Activity.Fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackActivity
import com.belmero.yixue.Activity.Activity.Mime.SettingActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoActivity
import com.belmero.yixue.Activity.Webs.CommonWebActivity
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseFragment
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils

class FragmentMime : BaseFragment() {
    /**
     * Null until initView runs; every lookup goes through ?. so anything called earlier changes no
     * view.
     */
    private var mainView: View? = null
    // U coins earned by the last share, "0" when nothing is pending
    private var shareFlag = "0"
    /**
     * Requests the point totals and writes the day, month and year values from the parsed object,
     * each followed by the 分 suffix, into their TextViews.
     */
    private fun getDefaultPoint() {
        NetRequest.request(
            ApiService.ApiName.getDefaultPoint,
            null,
            object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    val points = JSON.parseObject(data)
                    // When parsing yields null, the three TextViews keep whatever text they
                    // already had.
                    if (points != null) {
                        mainView?.findViewById<TextView>(R.id.tv_day_point)?.text =
                            points["day"].toString() + "分"
                        mainView?.findViewById<TextView>(R.id.tv_month_point)?.text =
                            points["month"].toString() + "分"
                        mainView?.findViewById<TextView>(R.id.tv_year_point)?.text =
                            points["year"].toString() + "分"
                    }
                }

                // Errors are ignored, so the previously shown totals stay on screen.
                override fun error(message: String) {

                }
            })
    }


    /**
     * Called only from onStart after a share reward; it stores the refreshed profile locally so
     * later initUserInfo calls read the updated record. The toast is shown before parsing, whether
     * or not a model comes back.
     */
    private fun getUserInfoToSave() {
        NetRequest.request(
            ApiService.ApiName.getUserInfo,
            null,
            object : NetRequest.NetCallBack {
                override fun success(data: String, message: String) {
                    showToast("编辑成功")
                    val model = JSON.parseObject(data, UserModel::class.java)
                    if (model != null) {
                        DbflowDataSourceUtils.insertUserModel(model)
                    }
                }

                override fun error(message: String) {

                }
            })
    }

    /**
     * Refreshes the message hint, the cached profile and the point totals in that order; it runs
     * on every start and every hide or show of the fragment.
     */
    private fun init() {
        getMsgCount(mainView?.findViewById(R.id.tv_msg_hint))
        this.initUserInfo()
        this.getDefaultPoint()
    }

    private fun initOnClick() {
        mainView?.findViewById<LinearLayout>(R.id.ll_msg)?.setOnClickListener {
            this.showActivity(MessageCenterActivity::class.java)
        }
        mainView?.findViewById<ImageView>(R.id.iv_edit)?.setOnClickListener {
            this.showActivity(UserInfoActivity::class.java)
        }
        mainView?.findViewById<TextView>(R.id.tv_ubzx)?.setOnClickListener {
            this.showActivity(UcoinCenterActivity::class.java)
        }
        // The share popup gets the page title, invitation text and share URL; its callback only
        // sends the share request, and any reward is announced later in onStart.
        mainView?.findViewById<TextView>(R.id.tv_fxtj)?.setOnClickListener {
            PopUtils.popShare(
                activity!!,
                "无忧庐",
                "快来加入我们吧",
                Utils.shareUrl,
                object : PopUtils.ShareCallBack {
                    override fun onShare() {
                        share()
                    }
                })
        }
        mainView?.findViewById<TextView>(R.id.tv_yjfk)?.setOnClickListener {
            this.showActivity(FeedBackActivity::class.java)
        }
        // The web screen receives its title and URL through the "title" and "url" bundle keys.
        mainView?.findViewById<TextView>(R.id.tv_gywm)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "关于我们")
            bundle.putString("url", Utils.aboutUs)
            this.showActivity(CommonWebActivity::class.java, bundle)
        }

        mainView?.findViewById<TextView>(R.id.tv_szzx)?.setOnClickListener {
            this.showActivity(SettingActivity::class.java)
        }
    }

    /**
     * Reads only the first stored user row; when the table is empty, both avatar views fall back
     * to the logo image.
     */
    private fun initUserInfo() {
        val modelList = DbflowDataSourceUtils.selectUserModel()
        if (modelList.isNotEmpty()) {
            val userModel = modelList[0]
            mainView?.findViewById<TextView>(R.id.tv_nickname)?.text = userModel.nickname
            mainView?.findViewById<TextView>(R.id.tv_sign)?.text = userModel.signature
            // The sex value goes through its string form to an Int. A value of 1 selects the man
            // icon, and any other number selects the woman icon.
            if (userModel.sex.toString().toInt() != 1) {
                mainView?.findViewById<ImageView>(R.id.iv_sex)?.setImageResource(R.mipmap.icon_woman)
            } else {
                mainView?.findViewById<ImageView>(R.id.iv_sex)?.setImageResource(R.mipmap.icon_man)
            }
            // A missing or empty head URL shows the logo in both the round avatar and the
            // background image.
            if (userModel.head.isNullOrEmpty()) {
                ImageLoaderManager.loadCircleMipmapImage(
                    activity,
                    R.mipmap.logo,
                    mainView?.findViewById(R.id.iv_avatar)
                )
                ImageLoaderManager.loadMipmapImage(
                    activity,
                    R.mipmap.logo,
                    mainView?.findViewById(R.id.iv_avatar_back)
                )
            } else {
                ImageLoaderManager.loadCircleImage(
                    activity,
                    userModel.head,
                    mainView?.findViewById(R.id.iv_avatar)
                )
                ImageLoaderManager.loadImage(
                    activity,
                    userModel.head,
                    mainView?.findViewById(R.id.iv_avatar_back)
                )
            }
        } else {
            ImageLoaderManager.loadMipmapImage(
                activity,
                R.mipmap.logo,
                mainView?.findViewById(R.id.iv_avatar_back)
            )
            ImageLoaderManager.loadCircleMipmapImage(
                activity,
                R.mipmap.logo,
                mainView?.findViewById(R.id.iv_avatar)
            )
        }

    }

    /**
     * Asks the server to record a share. The reply is the reward, and "0" means nothing was
     * earned.
     */
    fun share() {
        NetRequest.request(
            ApiService.ApiName.share,
            null,
            object : NetRequest.NetCallBack {
                override fun error(message: String) {
                    showToast(message)
                }

                override fun success(data: String, message: String) {
                    // Only a non-"0" reply is kept. For example, "5" makes the next onStart toast
                    // a gain of 5 U coins, while "0" leaves any pending value untouched.
                    if (data != "0") {
                        shareFlag = data
                    }
                }
            })
    }


    override fun initLayoutId(): Int {
        return R.layout.fragment_mime
    }

    /**
     * Stores the root view before the click handlers are wired, because every handler lookup goes
     * through mainView.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mainView = view
        val tvActionBar = view.findViewById<TextView>(R.id.tv_action_bar)
        Back.setHeaderFragment(this, tvActionBar)
        initOnClick()
    }

    /**
     * Runs init on both hide and show, so the data is also reloaded when the fragment becomes
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.init()
    }

    override fun onStart() {
        super.onStart()
        this.init()
        // Returning from the share target triggers onStart, and that is where a pending reward is
        // reported.
        if (shareFlag != "0") {
            showToast("分享成功,获取" + shareFlag + "U币")
            // Resetting before the profile fetch means each reward is announced only once.
            shareFlag = "0"
            getUserInfoToSave()
        }
    }

}
