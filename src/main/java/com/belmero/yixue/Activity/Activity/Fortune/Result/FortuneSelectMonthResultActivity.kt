/*
 * Shows a month-fortune result screen, with the same flow as the day screen but sending type 2 and
 * parsing MonthFortuneInfoModel. The "isCommonSelect" extra decides between a default request and
 * one carrying the name, birthday, selected time and birthplace. On success setInfo closes the
 * loading dialog, looks up the cyclical month for the selected date and copies the nested duanyu
 * texts into the views; on error the dialog is dismissed and the message toasted.
 */
package com.belmero.yixue.Activity.Activity.Fortune.Result

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.MonthFortuneInfoModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils
import com.belmero.yixue.Utils.YiXueUtils.SOJsonLunarUtils

class FortuneSelectMonthResultActivity : BaseActivity() {
    /**
     * 初始化元素
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "月运势", null, null, R.mipmap.icon_share, object : Back.RightCallBack {
            override fun onClick() {
                PopUtils.popShare(
                    this@FortuneSelectMonthResultActivity,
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
        return R.layout.activity_fortune_select_month_result
    }

    /**
     * 点击事件
     */
    private fun initOnClick() {
        // Finishing hands control back to the input screen so a new reading can be started.
        findViewById<TextView>(R.id.tv_test_again).setOnClickListener {
            finish()
        }
    }

    /**
     * 月运势
     */
    private fun initSelect() {
        // Only an explicit true selects the detailed request; otherwise the default one is used.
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
        // Type 2 marks a month reading on the endpoints shared with the day screen.
        map["type"] = 2
        NetRequest.request(ApiService.ApiName.postDefault, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                // setInfo dismisses the loading dialog, so success does not do it here.
                setInfo(JSON.parseObject(data, MonthFortuneInfoModel::class.java))
            }
        })
    }

    /**
     * 普通测算结果
     */
    private fun getCommonSelectResult() {
        showLoadingDialog()
        val map = linkedMapOf<String, Any>()
        map["type"] = 2
        // The request keys differ from the extra names: "selectTime" is sent as "date" and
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
                setInfo(JSON.parseObject(data, MonthFortuneInfoModel::class.java))
            }
        })
    }

    /**
     * 设置内容
     */
    @SuppressLint("SetTextI18n")
    private fun setInfo(bean: MonthFortuneInfoModel?) {
        dismissLoadingDialog()
        // Dismissal happens before this check, so a null model still clears the dialog.
        if (bean == null) return
        try {
            // Only the date part before the first space is used; its three dash-separated pieces
            // become year, month and day.
            val split =
                intent.getStringExtra("selectTime").split(" ")[0].split("-")

            val lunarUtils = SOJsonLunarUtils()
            val lunarJson = lunarUtils.main(
                this,
                intArrayOf(split[0].toInt(), split[1].toInt(), split[2].toInt())
            )

            // Only the month number is shown, e.g. a month part "05" becomes 5月, after the lunar
            // JSON's "cyclicalMonth" value.
            findViewById<TextView>(R.id.tv_time).text =
                "${JSON.parseObject(lunarJson).getString("cyclicalMonth")}  ${split[1].toInt()}月"
            findViewById<TextView>(R.id.tv_name_birthplace).text =
                "${intent.getStringExtra("name")}    ${intent.getStringExtra("birthplace")}"
            // If duanyu or zonghe is null, toString yields the text "null"; otherwise both labels
            // are stripped, so a value like 月运85分 shows as 85.
            findViewById<TextView>(R.id.tv_score).text = bean.duanyu?.zonghe.toString()
                .replace("月运", "")
                .replace("分", "")
            // Safe calls put null into these views when duanyu is missing, which clears their
            // text.
            findViewById<TextView>(R.id.tv_money_lucky).text = bean.duanyu?.caiyun
            findViewById<TextView>(R.id.tv_work).text = bean.duanyu?.shiye
            findViewById<TextView>(R.id.tv_feeling).text = bean.duanyu?.ganqing
            findViewById<TextView>(R.id.tv_health).text = bean.duanyu?.jiankang
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
