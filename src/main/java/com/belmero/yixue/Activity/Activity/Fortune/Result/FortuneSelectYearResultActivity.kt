/*
 * Shows a yearly fortune reading for a chosen date. initView sets up the title bar with a share
 * button, wires the retry button and then calls initSelect, which picks one of two requests using
 * the isCommonSelect extra. The common request sends the person's name, birthday, birthplace and
 * selected time, while the fast request sends only the type. Both parse the response into
 * YearFortuneInfoModel and pass it to setInfo. setInfo closes the loading dialog, fills the header
 * from the selectTime extra and fills the body from the model.
 */
package com.belmero.yixue.Activity.Activity.Fortune.Result

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.yixue.Adapter.YearFortuneInfoModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils
import com.belmero.yixue.Utils.YiXueUtils.SOJsonLunarUtils

/**
 * 年运势
 *
 */
class FortuneSelectYearResultActivity : BaseActivity() {

    /**
     * Requires the name, birthday and birthplace extras. Each is read with !!, so a missing one
     * throws before any request goes out. Type 3 is the same value that both request paths send.
     */
    private fun getCommonSelectResult() {
        showLoadingDialog()

        val map: MutableMap<String, Any?> = mutableMapOf()
        map["type"] = 3
        map["name"] = intent.getStringExtra("name")!!
        map["birthday"] = intent.getStringExtra("birthday")!!
        // Sends the queried date, the one the header shows, as the day and month results do.
        map["date"] = intent.getStringExtra("selectTime")
        map["city"] = intent.getStringExtra("birthplace")!!

        NetRequest.request(ApiService.ApiName.postOtherUser, map, object : NetRequest.NetCallBack {
            // On success, setInfo closes the loading dialog, so only this error path has to close
            // it here.
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                val model: YearFortuneInfoModel? =
                    JSON.parseObject(data, YearFortuneInfoModel::class.java)
                setInfo(model)
            }
        })
    }

    /**
     * Sends only type 3 to postDefault, with no personal data. It shares the same parsing and
     * setInfo path as the common request.
     */
    private fun getFastSelectResult() {
        showLoadingDialog()

        val map: MutableMap<String, Any?> = mutableMapOf()
        map["type"] = 3

        NetRequest.request(ApiService.ApiName.postDefault, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                val model: YearFortuneInfoModel? =
                    JSON.parseObject(data, YearFortuneInfoModel::class.java)
                setInfo(model)
            }
        })
    }


    private fun initOnClick() {
        findViewById<TextView>(R.id.tv_test_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes this result screen instead of reloading it.
                finish()
            }
        })
    }

    private fun initSelect() {
        // A missing extra and a false value both lead to the fast request.
        if (intent.hasExtra("isCommonSelect") && intent.getBooleanExtra("isCommonSelect", false)) {
            getCommonSelectResult()
        } else {
            getFastSelectResult()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setInfo(model: YearFortuneInfoModel?) {
        // The dialog is closed before the null check so that it goes away even when parsing yields
        // no model.
        dismissLoadingDialog()
        model ?: return
        try {
            val selectTime: String = intent.getStringExtra("selectTime")
            // Keeps the part of selectTime before the first space and splits it on dashes, so a
            // value shaped like yyyy-MM-dd HH:mm gives year, month and day. Fewer than three parts
            // or a non-number throws. Nothing is written to the views before this parsing, so the
            // catch below then leaves every view unset.
            val time = selectTime.split(" ")[0].split("-")
            val selectDate = intArrayOf(
                time[0].toInt(),
                time[1].toInt(),
                time[2].toInt()
            )
            // The header's cyclical year comes from the select date, not from the birthday.
            val lunarObject: String = SOJsonLunarUtils().main(this, selectDate)
            val lunarObjectToSolar: JSONObject = JSON.parseObject(lunarObject)

            findViewById<TextView>(R.id.tv_time).text =
                lunarObjectToSolar.getString("cyclicalYear") + "  ${time[0].toInt()}年"
            findViewById<TextView>(R.id.tv_name_birthplace).text =
                intent.getStringExtra("name") + "    " + intent.getStringExtra("birthplace")

            findViewById<TextView>(R.id.tv_score).text = model.point.toString()
            findViewById<TextView>(R.id.tv_content).text = model.duanyu?.zonghe
            findViewById<TextView>(R.id.tv_money_lucky).text = model.duanyu?.caiyun
            findViewById<TextView>(R.id.tv_work).text = model.duanyu?.shiye
            findViewById<TextView>(R.id.tv_feeling).text = model.duanyu?.yinyuan
            findViewById<TextView>(R.id.tv_health).text = model.duanyu?.jiankang
            findViewById<TextView>(R.id.tv_other).text = model.other

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "年运势", null, null, R.mipmap.icon_share, object : Back.RightCallBack {
            override fun onClick() {
                PopUtils.popShare(
                    this@FortuneSelectYearResultActivity,
                    "无忧庐",
                    "快来加入我们吧",
                    Utils.shareUrl
                )
            }
        })
        initOnClick()
        initSelect()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_fortune_select_year_result
    }

}
