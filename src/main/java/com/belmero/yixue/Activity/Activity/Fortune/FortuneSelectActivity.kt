/*
 * Lets the user request a daily, monthly or yearly fortune reading, either by typing name,
 * birthday, place and date or by picking a saved profile from a list loaded from the server.
 * currIndex picks the reading kind and is changed by the left and right arrows, which also clear
 * the form; changeSelect switches between the typed form and the saved list. Both paths fill
 * needSelectDataModel and then call getNeedPayScore, which asks the server for the cost and the
 * user's balance. When the PopUtils.popPayScore callback fires and the balance covers the cost,
 * getSelectResult opens the result screen matching currIndex. The birthplace field is filled by an
 * EventBus message that arrives after the city picker.
 */
package com.belmero.yixue.Activity.Activity.Fortune

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Fortune.History.FortuneSelectHistoryListActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectDayResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectMonthResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectYearResultActivity
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Adapter.FastSelectListAdapter
import com.belmero.yixue.Adapter.FastSelectListModel
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Adapter.NeedSelectDataModel
import com.belmero.yixue.Adapter.ShowPayScoreModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.AnimationUtil
import com.belmero.yixue.Utils.DateUtils
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.belmero.yixue.Utils.PopUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FortuneSelectActivity : BaseActivity() {

    /**
     * Rows of saved profiles shown in rv_data_list. This list is passed to the adapter in init, so
     * it is cleared and refilled in place and then notified, never reassigned.
     */
    private val fastSelectList = ArrayList<FastSelectListModel>()
    private var fastSelectListAdapter : FastSelectListAdapter? = null

    /**
     * The request being prepared. commonSelect or a list row tap sets it, and getNeedPayScore and
     * getSelectResult read it, so it must be set before either of those runs.
     */
    private var needSelectDataModel : NeedSelectDataModel? = null

    /**
     * Also sent to the server as type currIndex+1 and passed to the history screen as
     * fortune_type.
     */
    var currIndex = 0 //0每日1月运2年运

    /**
     * Resets both tabs to hidden panels and hint-coloured normal text, then shows and bolds only
     * the chosen one. 0 is the typed form and 1 is the saved list; any other flag leaves both
     * hidden.
     */
    private fun changeSelect(flag: Int) {
        findViewById<LinearLayout>(R.id.ll_normal_select).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_fast_select).visibility = View.GONE

        findViewById<TextView>(R.id.tv_normal_select).setTextColor(ContextCompat.getColor(this, R.color.color_hint))
        findViewById<TextView>(R.id.tv_normal_select).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<TextView>(R.id.tv_fast_select).setTextColor(ContextCompat.getColor(this, R.color.color_hint))
        findViewById<TextView>(R.id.tv_fast_select).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        when(flag){
            0 -> {
                findViewById<LinearLayout>(R.id.ll_normal_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_normal_select).setTextColor(ContextCompat.getColor(this, R.color.color_title))
                findViewById<TextView>(R.id.tv_normal_select).typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_fast_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_fast_select).setTextColor(ContextCompat.getColor(this, R.color.color_title))
                findViewById<TextView>(R.id.tv_fast_select).typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            }
        }
    }

    /**
     * Steps currIndex by one: 0 means left and any other value means right. A move clears name,
     * birthday, date and place and plays a slide animation, while at either end the method returns
     * early with nothing cleared. For example, from 1 a right move goes to 2, sets the year title
     * and hides the date field.
     */
    private fun changeYMDSelect(leftOrRight: Int) {
        // Made visible first so that a left move from year brings the date field back; the
        // right-hand branches hide it again when landing on or staying at year.
        findViewById<TextView>(R.id.tv_select_time).visibility = View.VISIBLE
        if(leftOrRight == 0){
            //向左滑动
            if(currIndex == 0){
                return
            }
            else if(currIndex == 1){
                currIndex--
                findViewById<TextView>(R.id.tv_title).text = "每日一测"
            }
            else if(currIndex == 2){
                currIndex--
                findViewById<TextView>(R.id.tv_title).text = "月运势"
            }
            findViewById<ScrollView>(R.id.sv_main).startAnimation(AnimationUtil().leftToRightAnimation())
            findViewById<EditText>(R.id.edt_name).setText("")
            findViewById<TextView>(R.id.tv_birthday).text = ""
            findViewById<TextView>(R.id.tv_select_time).text = ""
            findViewById<TextView>(R.id.tv_birthplace).text = ""
        }
        else{
            //向右滑动
            if(currIndex == 2){
                //年运势不显示时间
                findViewById<TextView>(R.id.tv_select_time).visibility = View.GONE
                return
            }
            else if(currIndex == 0){
                currIndex++
                findViewById<TextView>(R.id.tv_title).text = "月运势"
            }
            else if(currIndex == 1){
                currIndex++
                findViewById<TextView>(R.id.tv_title).text = "年运势"
                findViewById<TextView>(R.id.tv_select_time).visibility = View.GONE
            }
            findViewById<EditText>(R.id.edt_name).setText("")
            findViewById<TextView>(R.id.tv_birthday).text = ""
            findViewById<TextView>(R.id.tv_select_time).text = ""
            findViewById<TextView>(R.id.tv_birthplace).text = ""
            findViewById<ScrollView>(R.id.sv_main).startAnimation(AnimationUtil().rightToLeftAnimation())
        }
    }

    private fun commonSelect() {
        //普通查询
        val name = findViewById<EditText>(R.id.edt_name).text.toString()
        val birthday = findViewById<TextView>(R.id.tv_birthday).text.toString()
        val selectTime = findViewById<TextView>(R.id.tv_select_time).text.toString()
        val birthplace = findViewById<TextView>(R.id.tv_birthplace).text.toString()
        if(name.isBlank() || birthday.isBlank() || birthplace.isBlank()){
            showToast("请先完善信息~")
            return
        }
        if(currIndex != 2 && selectTime.isBlank()){
            showToast("请先完善信息~")
            return
        }
        needSelectDataModel = NeedSelectDataModel().apply {
            this.name = name
            this.birthday = birthday
            this.birthplace = birthplace
            // The year form has no date field, so the current date from DateUtils is sent instead.
            this.selectTime = if(currIndex == 2) DateUtils.getNowTimeYMD().toString() else selectTime
            // Marks the request as typed in, whereas the list path sets false; the flag is passed
            // on to the result screen.
            this.isCommonSelect = true
        }
        // The loading dialog is closed by getNeedPayScore's callbacks, not here.
        showLoadingDialog()
        getNeedPayScore()
    }

    /**
     * Saved-profile path: sends the picked profile's id to updateDefaultUser and moves on to the
     * cost check only on success. On failure the dialog closes and the server message is shown.
     */
    private fun fastSelect() {
        //速查
        showLoadingDialog()
        val map = LinkedHashMap<String, Any>().apply {
            put("userid",needSelectDataModel?.id.toString())
        }
        NetRequest.request(ApiService.ApiName.updateDefaultUser,map,object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                getNeedPayScore()
            }
        })
    }

    /**
     * Shows the list up front and hides the empty hint; the callbacks swap them back when the
     * request fails or returns nothing.
     */
    private fun getFastSelectList() {
        findViewById<RecyclerView>(R.id.rv_data_list).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
        val map = LinkedHashMap<String, Any>()
        NetRequest.request(ApiService.ApiName.getUsers,map,object : NetRequest.NetCallBack{
            override fun error(message: String) {
                findViewById<RecyclerView>(R.id.rv_data_list).visibility = View.GONE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
            }

            override fun success(data: String, message: String) {
                // Old rows are cleared and notified first, so the list stays empty if the reply
                // has no rows.
                fastSelectList.clear()
                fastSelectListAdapter?.notifyDataSetChanged()
                val jsonArray = JSON.parseArray(data, FastSelectListModel::class.java)
                // A null or empty array means there are no saved profiles, so the hint replaces
                // the list.
                if (jsonArray == null || jsonArray.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rv_data_list).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                } else {
                    fastSelectList.addAll(jsonArray)
                    fastSelectListAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Sends the prepared request with type 1, 2 or 3 for day, month or year, and gets back the
     * cost and the balance. These go to PopUtils.popPayScore together with the reading name, and
     * its onPayScore callback opens the result only when the balance covers the cost.
     */
    private fun getNeedPayScore(){
        //是否需要消费积分查询
        val map = LinkedHashMap<String, Any>().apply {
            put("type",currIndex+1)
            put("name",needSelectDataModel?.name.toString())
            put("birthday",needSelectDataModel?.birthday.toString())
            put("date",needSelectDataModel?.selectTime.toString())
            put("city",needSelectDataModel?.birthplace.toString())
        }
        NetRequest.request(ApiService.ApiName.getTypeScore,map,object : NetRequest.NetCallBack{
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // An empty reply ends here with no message and no prompt, after the dialog is
                // already closed.
                if(data == ""){
                    return
                }
                // pay and have are read with !!, so the reply must carry both.
                val payScore = JSON.parseObject(data, ShowPayScoreModel::class.java)
                val currType = when(currIndex){
                    0 -> "每日一测"
                    1 -> "月运势"
                    else -> {
                        // Keeps the date field hidden on year, the same way initFortune does.
                        findViewById<TextView>(R.id.tv_select_time).visibility = View.GONE
                        "年运势"
                    }
                }
                PopUtils.popPayScore(this@FortuneSelectActivity, currType,payScore.pay!!.toString(),payScore.have!!.toString(), object : PopUtils.PayScore{
                    override fun onPayScore() {
                        // Only a strictly smaller balance blocks the request. For example, have 3
                        // and pay 5 shows the toast, while have 5 and pay 5 goes on.
                        if(payScore.have!! < payScore.pay!!){
                            showToast("U币不足，请分享或充值")
                        }
                        else{
                            getSelectResult()
                        }
                    }
                })
            }
        })
    }

    /**
     * Packs the prepared request into a Bundle and opens the day, month or year result screen by
     * currIndex; any other index opens nothing. isCommonSelect is read with !!, so
     * needSelectDataModel must already be set, which both query paths do before reaching here.
     */
    fun getSelectResult() {
        val bundle = Bundle().apply {
            putString("id",needSelectDataModel?.id.toString())
            putString("name",needSelectDataModel?.name.toString())
            putString("birthday",needSelectDataModel?.birthday.toString())
            putString("selectTime",needSelectDataModel?.selectTime.toString())
            putString("birthplace",needSelectDataModel?.birthplace.toString())
            putBoolean("isCommonSelect",needSelectDataModel?.isCommonSelect!!)
        }
        when(currIndex) {
            0 -> showActivity(FortuneSelectDayResultActivity::class.java,bundle)
            1 -> showActivity(FortuneSelectMonthResultActivity::class.java,bundle)
            2 -> showActivity(FortuneSelectYearResultActivity::class.java,bundle)
        }
    }





    /**
     * Wires the adapter first, and then the order matters: initFortune sets currIndex and the
     * title, changeSelect(0) opens on the typed form, and getFastSelectList loads the rows last.
     */
    private fun init() {
        fastSelectListAdapter = FastSelectListAdapter(this, fastSelectList, object : FastSelectListAdapter.CallBack{
            override fun onItemClick(position: Int) {
                // A row tap builds the request from that profile, uses the current date and time
                // as the query time, marks it as not typed in, and then goes through fastSelect.
                val model = fastSelectList[position]
                needSelectDataModel = NeedSelectDataModel().apply {
                    this.id = model.id
                    this.name = model.Name
                    this.birthday = model.Birthday
                    this.birthplace = model.Address
                    this.selectTime = DateUtils.getNowTimeYMDHM().toString()
                    this.isCommonSelect = false
                }
                fastSelect()
            }

            // Opens the edit screen with the row's fields under the keys Id, Address, Birthday,
            // Moren and Name; the same screen opened without a bundle is used to add a profile.
            override fun oneditClick(position: Int) {
                val bundle = Bundle().apply {
                    putString("Id", fastSelectList.get(position).id.toString())
                    putString("Address", fastSelectList.get(position).Address.toString())
                    putString("Birthday", fastSelectList.get(position).Birthday.toString())
                    putString("Moren", fastSelectList.get(position).moren.toString())
                    putString("Name", fastSelectList.get(position).Name.toString())
                }
                showActivity(AddFastSelectActivity::class.java,bundle)
            }

        })
        findViewById<RecyclerView>(R.id.rv_data_list).layoutManager = LayoutManagerUtils.LinearLayout(this, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_data_list).adapter = fastSelectListAdapter
        fastSelectListAdapter?.notifyDataSetChanged()

        //加载运势
        initFortune()
        //默认进来在常规查询状态下
        changeSelect(0)
        //加载完数据列表
        getFastSelectList()
    }

    /**
     * The starting kind comes from the "currIndex" extra, or 0 when it is missing. 0 shows the day
     * title and 1 the month title; any other value shows the year title with the date field
     * hidden.
     */
    private fun initFortune() {
        currIndex = if (intent.hasExtra("currIndex")){
            intent.getIntExtra("currIndex",0)
        }
        else{
            0
        }

        findViewById<TextView>(R.id.tv_select_time).visibility = View.VISIBLE
        val currTitle = when(currIndex){
            0 -> "每日一测"
            1 -> "月运势"
            else -> {
                findViewById<TextView>(R.id.tv_select_time).visibility = View.GONE
                "年运势"
            }
        }
        findViewById<TextView>(R.id.tv_title).text = currTitle

    }

    /**
     * The arrows move between reading kinds and the two tabs switch panels. The birthday and date
     * fields use the same date-time picker, and each writes only its own field on confirm.
     */
    private fun initOnClick() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                changeYMDSelect(0)
            }
        })

        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                changeYMDSelect(1)
            }
        })

        findViewById<TextView>(R.id.tv_normal_select).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                changeSelect(0)
            }
        })

        findViewById<TextView>(R.id.tv_fast_select).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                changeSelect(1)
            }
        })

        findViewById<TextView>(R.id.tv_birthday).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PopUtils.popYMDHS(this@FortuneSelectActivity, object : PopUtils.TimeCallBack{
                    override fun confrim(time: String) {
                        findViewById<TextView>(R.id.tv_birthday).text = time
                    }
                })
            }
        })

        findViewById<TextView>(R.id.tv_select_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PopUtils.popYMDHS(this@FortuneSelectActivity, object : PopUtils.TimeCallBack{
                    override fun confrim(time: String) {
                        findViewById<TextView>(R.id.tv_select_time).text = time
                    }
                })
            }
        })

        findViewById<TextView>(R.id.tv_birthplace).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The city screen is opened without a result request; the chosen name comes back
                // through getEventBusMessage with id 2003.
                showActivity(ChooseCityActivity::class.java)
            }
        })


        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //普通查询
                commonSelect()
            }
        })

        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Adds a profile; the list is reloaded in onRestart when the user comes back.
                showActivity(AddFastSelectActivity::class.java)
            }
        })


    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can write the view directly.
     * Messages with a null id, or any id other than 2003, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getEventBusMessage(messageEvent: MessageEvent) {
        // 2003：选择城市后回填出生地
        val messageId = messageEvent.msgId
        if (messageId != null) {
            when (messageId) {
                2003 -> {
                    val cityName = messageEvent.msgTitle
                    findViewById<TextView>(R.id.tv_birthplace).text = cityName
                }
            }
        }

    }

    override fun initLayoutId(): Int {
        return R.layout.activity_fortune_select
    }

    /**
     * Sets up the title bar, whose right button opens the history for the reading kind current at
     * tap time, then attaches the listeners and runs init.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this,"运势查询","查询历史",0,0,object : Back.RightCallBack{
            override fun onClick() {
                //查询历史
                val bundle = Bundle().apply {
                    putInt("fortune_type",currIndex)
                }
                showActivity(FortuneSelectHistoryListActivity::class.java,bundle)
            }
        })
        initOnClick()
        init()
    }

    /**
     * Reloads saved profiles each time the screen returns after being stopped, so profiles added
     * or edited on another screen appear.
     */
    override fun onRestart() {
        super.onRestart()
        //加载完数据列表
        getFastSelectList()
    }

}
