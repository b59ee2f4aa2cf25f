/*
 * Shows one friend's profile, fetched by the "id" intent extra, and lets the user add, delete or
 * accept that friend or buy a compatibility reading with them. initView attaches the click
 * handlers, then starts two requests: one fills the three price hints, the other fills the profile
 * and stores the parsed model in friendDetailModel. That stored model drives what follows: the
 * ll_add action depends on its type, and the reading requests send its name, sex, birthday and
 * city. A reading takes three steps: fetch price and balance, show a payment popup, then on
 * confirm fetch the result and open the result screen with it in a Bundle. Adding or accepting
 * reloads the profile, and deleting closes the screen.
 */
package com.belmero.yixue.Activity.Activity.Chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationResultActivity
import com.belmero.yixue.Adapter.BZHResultModel
import com.belmero.yixue.Adapter.FriendDetailModel
import com.belmero.yixue.Adapter.ShowPayScoreModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.PopUtils

class FriendDetailActivity : BaseActivity() {

    /**
     * Null until getFriendsDetail succeeds and replaced on every reload; the click handlers read
     * it. While it is null, friendDetailModel?.name.toString() and the like yield the string
     * "null".
     */
    private var friendDetailModel: FriendDetailModel? = null

    override fun initLayoutId(): Int {
        return R.layout.activity_friend_detail
    }

    /**
     * The handlers are attached before either request starts, so a tap that comes before the
     * detail callback sees friendDetailModel as null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "好友详情")
        initOnClick()
        getNeedUCoin()
        getFriendsDetail()
    }

    /**
     * 获取好友详情
     */
    private fun getFriendsDetail() {
        // Both callbacks dismiss this dialog, so it closes on success and on error.
        showLoadingDialog()

        val params: MutableMap<String, Any?> = LinkedHashMap()
        // The same "id" extra is sent as friendid by deleteFriend and addOrAgreeFriend.
        params["friendid"] = intent.getStringExtra("id")

        NetRequest.request(
            ApiService.ApiName.getFriendInfo,
            params, object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    dismissLoadingDialog()

                    val friendDetailModel =
                        JSON.parseObject(data, FriendDetailModel::class.java)

                    // The local val shadows the field, so the field must be set through the
                    // qualified this for the click handlers to see it.
                    this@FriendDetailActivity.friendDetailModel = friendDetailModel
                    val type = friendDetailModel.type
                    val head = friendDetailModel.head
                    val nickname = friendDetailModel.nickname
                    val sex = friendDetailModel.sex
                    val signature = friendDetailModel.signature

                    findViewById<TextView>(R.id.tv_score).text =
                        friendDetailModel.allPoint.toString()
                    ImageLoaderManager.loadCircleImage(
                        this@FriendDetailActivity, head,
                        findViewById(R.id.iv_avatar)
                    )
                    findViewById<TextView>(R.id.tv_nickname).text = nickname
                    // Only sex 1 gets the man icon; any other value, null included, gets the woman
                    // icon.
                    if (sex != null && sex == 1) {
                        findViewById<ImageView>(R.id.iv_sex).setImageResource(
                            R.mipmap.icon_man
                        )
                    } else {
                        findViewById<ImageView>(R.id.iv_sex).setImageResource(
                            R.mipmap.icon_woman
                        )
                    }
                    findViewById<TextView>(R.id.tv_sign).text = signature

                    // The type codes match the ll_add click handler: 0 offers adding, 1 deleting,
                    // 2 shows pending and 3 offers accepting. Codes 1 and 2 also grey the label.
                    // Null or any other value leaves the label as the layout set it.
                    if (type != null && type == 0) {
                        findViewById<TextView>(R.id.tv_add).text = "添加"
                    } else if (type != null && type == 1) {
                        findViewById<TextView>(R.id.tv_add).text = "删除好友"
                        findViewById<TextView>(R.id.tv_add).setTextColor(
                            ContextCompat.getColor(
                                this@FriendDetailActivity,
                                R.color.color_hint
                            )
                        )
                    } else if (type != null && type == 2) {
                        findViewById<TextView>(R.id.tv_add).text = "待同意"
                        findViewById<TextView>(R.id.tv_add).setTextColor(
                            ContextCompat.getColor(
                                this@FriendDetailActivity,
                                R.color.color_hint
                            )
                        )
                    } else if (type != null && type == 3) {
                        findViewById<TextView>(R.id.tv_add).text = "同意"
                    }
                }

                // On failure the profile views keep their layout defaults.
                override fun error(message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })

    }

    /**
     * 获取查看八字合使用u币
     */
    private fun getNeedUCoin() {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // Type 4 is the same code that getNeedPayScore sends when it fetches the price of a
        // reading.
        params["type"] = 4

        NetRequest.request(
            ApiService.ApiName.getNeedUCoin,
            params, object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    val coin = JSON.parseObject(data).get("point").toString()
                    // One price is fetched and shown under each of the three reading options.
                    findViewById<TextView>(R.id.tv_hint1).text = "查看消耗 $coin" + "  U币"
                    findViewById<TextView>(R.id.tv_hint2).text = "查看消耗 $coin" + "  U币"
                    findViewById<TextView>(R.id.tv_hint3).text = "查看消耗 $coin" + "  U币"
                }

                // A failure is ignored, and the hints keep their layout text.
                override fun error(message: String) {
                }
            })
    }

    private fun initOnClick() {
        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener {
            // Taps before getFriendsDetail succeeds, or with no type in the response, match no
            // branch. Type 2 (pending) has no branch either, so tapping does nothing.
            when (friendDetailModel?.type) {
                0 -> {
                    PopUtils.popTwoBtn(
                        this, true, "温馨提示",
                        "确定发送添加好友申请？", "取消", "确定",
                        object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                addOrAgreeFriend()
                            }

                            override fun cancel() {
                            }
                        }
                    )
                }
                1 -> {
                    PopUtils.popTwoBtn(
                        this, true, "温馨提示",
                        "确定删除该好友？", "取消", "确定",
                        object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                deleteFriend()
                            }

                            override fun cancel() {
                            }
                        }
                    )
                }
                3 -> {
                    PopUtils.popTwoBtn(
                        this, true, "温馨提示",
                        "确定同意好友申请？", "取消", "确定",
                        object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                addOrAgreeFriend()
                            }

                            override fun cancel() {
                            }
                        }
                    )
                }
            }
        }
        // Reveals the three reading options and hides its own button; nothing in this screen hides
        // them again.
        findViewById<LinearLayout>(R.id.ll_look).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_look_detail).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_look).visibility = View.GONE
        }

        // The three options pass index 0, 1 and 2, which are later sent as 1, 2 and 3 and pick the
        // popup title.
        findViewById<LinearLayout>(R.id.ll_look_yy).setOnClickListener {
            toBZHResult(0)
        }

        findViewById<LinearLayout>(R.id.ll_look_sy).setOnClickListener {
            toBZHResult(1)
        }

        findViewById<LinearLayout>(R.id.ll_look_yq).setOnClickListener {
            toBZHResult(2)
        }
    }


    /**
     * 跳转到八字合结果页面
     */
    private fun toBZHResult(index: Int) {
        // Only delegates: the price check comes first, and bzEachOther runs only after the user
        // confirms in the popup.
        getNeedPayScore(index)
    }

    private fun getNeedPayScore(index: Int) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["type"] = 4
        // The server kind is one more than the index; for example ll_look_sy passes index 1 and
        // sends selectType 2.
        params["selectType"] = index + 1
        params["name"] = friendDetailModel?.name.toString()
        params["sex"] = friendDetailModel?.sex.toString()
        params["birthday"] = friendDetailModel?.birthday.toString()
        params["city"] = friendDetailModel?.city.toString()
        // The second person's fields are sent empty, so only the friend's data is sent.
        params["name1"] = ""
        params["sex1"] = ""
        params["birthday1"] = ""
        params["city1"] = ""

        NetRequest.request(ApiService.ApiName.getBZHTypeScore, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // No dialog is shown on this path; the dismiss runs anyway, in both callbacks.
                dismissLoadingDialog()

                // An empty body ends the flow with no popup and no message.
                if (data == "") return

                val payScoreResponse = JSON.parseObject(
                    data,
                    ShowPayScoreModel::class.java
                )

                // Index 0 and 1 have their own labels, and every other index falls to the else
                // label.
                val typeStr = when (index) {
                    0 -> "姻缘"
                    1 -> "事业"
                    else -> "友情"
                }
                // pay and have are asserted non-null with !!, so a response missing either throws
                // here.
                PopUtils.popPayScore(
                    this@FriendDetailActivity,
                    "无忧合-$typeStr",
                    payScoreResponse.pay!!.toString(),
                    payScoreResponse.have!!.toString(),
                    object : PopUtils.PayScore {
                        override fun onPayScore() {
                            // Uses the values fetched when the popup opened. With have 5 and pay
                            // 10 it shows the top-up toast; with have 10 and pay 10 it proceeds,
                            // because equal is enough.
                            if (payScoreResponse.have!! < payScoreResponse.pay!!) {
                                showToast("U币不足，请分享或充值")
                            } else {
                                bzEachOther(index)
                            }
                        }
                    }
                )
            }

            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })
    }

    /**
     * 获取八字合结果并跳转
     */
    private fun bzEachOther(index: Int) {
        // Without a loaded profile there is nothing to send, so it returns before showing the
        // dialog.
        if (friendDetailModel == null) return

        showLoadingDialog()
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // Here the reading kind goes in "type", whereas the price request sends it as selectType
        // together with type 4.
        params["type"] = index + 1
        params["name"] = friendDetailModel?.name.toString()
        params["sex"] = friendDetailModel?.sex.toString()
        params["birthday"] = friendDetailModel?.birthday.toString()
        params["city"] = friendDetailModel?.city.toString()
        params["name1"] = ""
        params["sex1"] = ""
        params["birthday1"] = ""
        params["city1"] = ""

        NetRequest.request(ApiService.ApiName.bzEachOther, params, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()

                val bzhModel = JSON.parseObject(
                    data, BZHResultModel::class.java
                )

                // A null parse result ends the flow silently; the dialog is already dismissed.
                if (bzhModel != null) {
                    var reasonStr = ""
                    var read = ""
                    // Each entry is followed by a newline; for example ["a","b"] becomes "a\nb\n".
                    // A null list leaves the empty string.
                    bzhModel.reason?.forEach {
                        reasonStr += "$it\n"
                    }

                    bzhModel.read?.forEach {
                        read += "$it\n"
                    }

                    val bundle = Bundle()
                    // Assumes the local user table holds at least one row; an empty table throws. A
                    // missing sex is sent as 0, the result screen's default.
                    bundle.putInt(
                        "sex1",
                        DbflowDataSourceUtils.selectUserModel()[0].sex ?: 0
                    )
                    // Uses the friend's sex as stored, with 0 in place of null.
                    bundle.putInt(
                        "sex2",
                        friendDetailModel?.sex ?: 0
                    )
                    // The result screen receives the kind as 1 to 3, the same number sent to the
                    // server.
                    bundle.putInt("bzh_type", index + 1)
                    bundle.putString(
                        "score",
                        bzhModel.point.toString()
                    )
                    bundle.putString("intro", reasonStr)
                    bundle.putString("read", read)
                    // Opens only after a successful parse, so the result screen always gets all
                    // six keys.
                    showActivity(EightCharacterCombinationResultActivity::class.java, bundle)
                }
            }

            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })
    }

    /**
     * 删除好友
     */
    private fun deleteFriend() {
        showLoadingDialog()

        val params: MutableMap<String, Any?> = LinkedHashMap()
        // Identifies the friend by the intent extra, not by the loaded model, so it works even
        // before the profile loads.
        params["friendid"] = intent.getStringExtra("id")

        NetRequest.request(
            ApiService.ApiName.delFriend,
            params, object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    showToast("删除成功")
                    // After deletion the screen closes and does not refresh; the profile shown is
                    // no longer valid.
                    finish()
                }

                override fun error(message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })
    }

    /**
     * 添加或同意好友
     */
    private fun addOrAgreeFriend() {
        // The type 0 and type 3 confirmations both end here, and both send only friendid to
        // addFriend.
        showLoadingDialog()

        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["friendid"] = intent.getStringExtra("id")

        NetRequest.request(
            ApiService.ApiName.addFriend,
            params, object : NetRequest.NetCallBack {
                @SuppressLint("SetTextI18n")
                override fun success(data: String, message: String) {
                    dismissLoadingDialog()
                    // Reloads the profile so that the new type updates both the label and the
                    // ll_add action; the dialog from this method is closed first, and
                    // getFriendsDetail shows its own.
                    getFriendsDetail()
                }

                override fun error(message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })
    }
}
