/*
 * Shows a day-fortune result screen: initView sets up a titled bar whose right icon opens a share
 * popup, makes the retry button close the screen, then picks a request from the "isCommonSelect"
 * extra. Both request paths show a loading dialog, post type 1 and, on success, parse the JSON
 * into DayFortuneInfoModel for setInfo; on error they dismiss the dialog and toast the message.
 * setInfo reads "selectTime", "name" and "birthplace" from the launching intent on either path.
 */
package com.belmero.yixue.Activity.Activity.Fortune.Result

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.DayFortuneInfoModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils
import com.belmero.yixue.Utils.YiXueUtils.SOJsonLunarUtils

class FortuneSelectDayResultActivity : BaseActivity() {
    /**
     * 初始化元素
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "日运势", null, null, R.mipmap.icon_share, object : Back.RightCallBack {
            override fun onClick() {
                PopUtils.popShare(
                    this@FortuneSelectDayResultActivity,
                    "无忧庐",
                    "快来加入我们吧",
                    Utils.shareUrl
                )
            }
        })
        initOnClick()
        initSelect()
    }

    /**
     * 初始化元素加载
     */
    override fun initLayoutId(): Int {
        return R.layout.activity_fortune_select_day_result
    }

    /**
     * 点击事件
     */
    private fun initOnClick() {
        // Closing returns to the screen that launched this one, which is how the user runs the
        // reading again.
        findViewById<TextView>(R.id.tv_test_again).setOnClickListener {
            finish()
        }
    }

    /**
     * 日运势
     */
    private fun initSelect() {
        // Only an explicit true takes the detailed path; an absent extra or false falls back to
        // the fast request.
        if (intent.hasExtra("isCommonSelect") && intent.getBooleanExtra("isCommonSelect", false)) {
            getCommonSelectResult()
        } else {
            getFastSelectResult()
        }
    }

    /**
     * 快速测算
     */
    private fun getFastSelectResult() {
        showLoadingDialog()
        val map = linkedMapOf<String, Any>()
        // Type 1 asks for a day reading; the month screen sends 2 to the same endpoints.
        map["type"] = 1
        NetRequest.request(ApiService.ApiName.postDefault, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                // The loading dialog is not dismissed here because setInfo dismisses it first,
                // even for a null result.
                setInfo(JSON.parseObject(data, DayFortuneInfoModel::class.java))
            }
        })
    }

    /**
     * 普通测算结果
     */
    private fun getCommonSelectResult() {
        showLoadingDialog()
        val map = linkedMapOf<String, Any>()
        map["type"] = 1
        // Intent extras are renamed for the request: "selectTime" goes out as "date" and
        // "birthplace" as "city".
        map["name"] = intent.getStringExtra("name")
        map["birthday"] = intent.getStringExtra("birthday")
        map["date"] = intent.getStringExtra("selectTime")
        map["city"] = intent.getStringExtra("birthplace")
        NetRequest.request(ApiService.ApiName.postOtherUser, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                setInfo(JSON.parseObject(data, DayFortuneInfoModel::class.java))
            }
        })
    }

    /**
     * 设置内容
     */
    @SuppressLint("SetTextI18n")
    private fun setInfo(bean: DayFortuneInfoModel?) {
        dismissLoadingDialog()
        // A null model leaves the layout's default texts in place.
        if (bean == null) return
        try {
            // Keeps the part before the first space and splits it on dashes, so a yyyy-MM-dd HH:mm
            // value gives year, month and day strings in that order.
            val split =
                intent.getStringExtra("selectTime").split(" ")[0].split("-")

            val lunarUtils = SOJsonLunarUtils()
            // The lunar helper gets the three numbers and returns JSON, read below for its
            // "cyclicalDay" field.
            val lunarJson = lunarUtils.main(
                this,
                intArrayOf(split[0].toInt(), split[1].toInt(), split[2].toInt())
            )

            // toInt drops leading zeros, so a month part "05" and a day part "07" show as 5月7日
            // after the cyclical day name.
            findViewById<TextView>(R.id.tv_time).text =
                "${JSON.parseObject(lunarJson).getString("cyclicalDay")}  ${split[1].toInt()}月${split[2].toInt()}日"
            findViewById<TextView>(R.id.tv_name_birthplace).text =
                "${intent.getStringExtra("name")}    ${intent.getStringExtra("birthplace")}"
            findViewById<TextView>(R.id.tv_score).text = bean.point.toString()
            findViewById<TextView>(R.id.tv_money_lucky).text = bean.caiyun
            findViewById<TextView>(R.id.tv_feeling).text = bean.ganqing
            findViewById<TextView>(R.id.tv_work).text = bean.shiye
            findViewById<TextView>(R.id.tv_number).text = bean.shuzi
            findViewById<TextView>(R.id.tv_health).text = bean.jiankang
            findViewById<TextView>(R.id.tv_position).text = bean.fangwei
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
