/*
 * Shows a compatibility result: a score, explanation text, one image per side chosen by sex, and
 * an optional reading section. The data comes from one of two sources. If the intent carries
 * "fromType", getDetailInfo fetches the stored record by "id" from the server; otherwise init
 * reads precomputed values straight from intent extras. initView first picks the hint label and
 * title from "bzh_type", sets up the share action and the retry button, then calls init. Both
 * paths use the same display rules: a sex value of 1 shows the man icon, any other value shows the
 * woman icon, and an empty reading hides both reading views.
 */
package com.belmero.yixue.Activity.Activity.EightCharacterCombination

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.BZHResultModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils

import java.util.LinkedHashMap

/**
 * 功能描述：八字合结果
 */
class EightCharacterCombinationResultActivity : BaseActivity() {

    /**
     * Loads one saved record by the "id" extra and fills the views. Both callbacks dismiss the
     * loading dialog before doing anything else.
     */
    private fun getDetailInfo() {
        val map = LinkedHashMap<String, Any>()
        val id = intent.getStringExtra("id")
        // The record id is the only request parameter.
        map["id"] = id
        NetRequest.request(ApiService.ApiName.getBZHRecordDetail, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                val resultData = JSON.parseObject(data, BZHResultModel::class.java)
                if (resultData != null) {
                    // Each reason entry is followed by a newline; for example, ["a","b"] gives
                    // "a\nb\n". A null reason list leaves the text empty.
                    var text = ""
                    resultData.reason?.forEach {
                        text = "$text$it\n"
                    }
                    var read = ""
                    // The reading is joined the same way. A null or empty list leaves read as "",
                    // which hides the reading section below.
                    resultData.read?.forEach {
                        read = "$read$it\n"
                    }
                    findViewById<TextView>(R.id.tv_score).text = resultData.point.toString()
                    findViewById<TextView>(R.id.tv_intro).text = text
                    // The response must include sex1 and sex2. A value of 1 picks the man icon,
                    // and anything else picks the woman icon.
                    if (resultData.sex1!! == 1) {
                        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.icon_back_man)
                    } else {
                        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.icon_back_woman)
                    }
                    if (resultData.sex2!! == 1) {
                        findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_back_man)
                    } else {
                        findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_back_woman)
                    }
                    // Only an empty joined reading hides the hint and text views. Any content
                    // shows both views and sets the text.
                    if (read == "") {
                        findViewById<TextView>(R.id.tv_read_hint).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_read).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_read_hint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_read).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_read).text = read
                    }
                }
            }
        })
    }

    private fun init() {
        // Only the presence of "fromType" is checked, not its value; the history screen puts 0.
        if (intent.hasExtra("fromType")) {
            getDetailInfo()
        } else {
            // Missing sex extras default to 0, which falls through to the woman icon.
            val sex1 = intent.getIntExtra("sex1", 0)
            val sex2 = intent.getIntExtra("sex2", 0)
            val score = intent.getStringExtra("score")
            val intro = intent.getStringExtra("intro")
            val read = intent.getStringExtra("read")
            if (sex1 == 1) {
                findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.icon_back_man)
            } else {
                findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.icon_back_woman)
            }
            if (sex2 == 1) {
                findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_back_man)
            } else {
                findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_back_woman)
            }
            findViewById<TextView>(R.id.tv_score).text = score
            findViewById<TextView>(R.id.tv_intro).text = intro
            // Only an exactly empty string hides the section. A missing "read" extra is not equal
            // to "" and takes the visible branch.
            if (read == "") {
                findViewById<TextView>(R.id.tv_read_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_read).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_read_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_read).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_read).text = read
            }
        }
    }

    private fun initOnClick() {
        findViewById<TextView>(R.id.tv_test_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The retry button just closes this screen and goes back to the previous one.
                finish()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Values 1 and 2 pick specific hint and title texts. Any other value, including the
        // default 0 for a missing extra, falls to the else branch.
        val bzhType = intent.getIntExtra("bzh_type", 0)
        val title = when (bzhType) {
            1 -> {
                findViewById<TextView>(R.id.tv_hint).text = "姻缘"
                "姻缘结果"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_hint).text = "事业"
                "事业结果"
            }
            else -> {
                findViewById<TextView>(R.id.tv_hint).text = "友情"
                "友情结果"
            }
        }
        // The title bar gets a share icon on the right; tapping it opens the share popup with
        // Utils.shareUrl.
        Back.tabBack(this, title, null, null, R.mipmap.icon_share, object : Back.RightCallBack {
            override fun onClick() {
                PopUtils.popShare(this@EightCharacterCombinationResultActivity, "无忧庐", "快来加入我们吧", Utils.shareUrl)
            }
        })
        // The title and listeners are set before init fills in the result data.
        initOnClick()
        init()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_eight_character_combination_result
    }
}
