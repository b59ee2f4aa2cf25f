/*
 * Lets a user fill in birth details for one person (tab 0) or for two people (tab 1), pick a
 * relationship kind, then pay U coins for a server reading and open the result screen.
 * Fragment-wide fields carry the user's choices between clicks: currIndex picks the form,
 * selectType the relationship kind, isMan the single-person sex, and chooseCityFlag the birthplace
 * view awaiting a city. The submit click flows getNeedPayScore → price popup → bzEachOther →
 * EightCharacterCombinationResultActivity, and each of the two network steps re-reads and
 * re-checks the form first. initView must set mainView before anything else, because every helper
 * looks its views up through it.
 */
package com.belmero.yixue.Activity.Fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationResultActivity
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationSelectHistoryActivity
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Adapter.BZHResultModel
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Adapter.ShowPayScoreModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseFragment
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment hosting both input forms; its views come from fragment_eight_character_combination and
 * are reached only through mainView.
 */
class FragmentEightCharacterCombination : BaseFragment() {
    /**
     * Assigned in initView; every view lookup goes through it with safe calls, so code running
     * before then changes nothing on screen.
     */
    internal var mainView: View? = null
    /**
     * Relationship kind chosen in chooseSelectType, 0 to 2; it is sent to the server as selectType
     * + 1, so marriage 0 becomes 1.
     */
    internal var selectType = 0

    /**
     * 切换一般选择，还是测算高手选择
     */
    private fun changeSelect(flag: Int) {
        // Closes the soft keyboard so one opened for a name field is not left covering the other
        // tab's form.
        Utils().closeKeyBoard(activity)
        // Stored first so getNeedPayScore and bzEachOther later read the form of the tab being
        // shown.
        currIndex = flag
        // Both tabs are first reset to the unselected look (16sp, hint colour, normal face,
        // indicator not drawn) and both forms hidden; the when below then restyles only the chosen
        // one, so a flag other than 0 or 1 leaves both forms hidden.
        mainView?.findViewById<TextView>(R.id.tv_normal_select)?.textSize = 16f
        mainView?.findViewById<TextView>(R.id.tv_normal_select)?.setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_hint
            )
        )
        mainView?.findViewById<TextView>(R.id.tv_normal_select)?.typeface = Typeface.defaultFromStyle(
            Typeface.NORMAL
        )
        // setWillNotDraw(true) stops the underline image from painting while it keeps its place in
        // the layout, so the tab row does not shift.
        mainView?.findViewById<ImageView>(R.id.iv_normal_select)?.setWillNotDraw(true)
        mainView?.findViewById<TextView>(R.id.tv_fast_select)?.textSize = 16f
        mainView?.findViewById<TextView>(R.id.tv_fast_select)?.setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_hint
            )
        )
        mainView?.findViewById<TextView>(R.id.tv_fast_select)?.typeface = Typeface.defaultFromStyle(
            Typeface.NORMAL
        )
        mainView?.findViewById<ImageView>(R.id.iv_fast_select)?.setWillNotDraw(true)

        mainView?.findViewById<LinearLayout>(R.id.ll_wyt)?.visibility = View.GONE
        mainView?.findViewById<LinearLayout>(R.id.ll_ryh)?.visibility = View.GONE
        // For example flag 1 makes tv_fast_select 20sp, black and bold italic, draws icon_xiabiao
        // under it and shows the two-person form ll_ryh.
        when (flag) {
            0 -> {
                mainView?.findViewById<TextView>(R.id.tv_normal_select)?.textSize = 20f
                mainView?.findViewById<TextView>(R.id.tv_normal_select)?.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.color_000000
                    )
                )
                mainView?.findViewById<TextView>(R.id.tv_normal_select)?.typeface = Typeface.defaultFromStyle(
                    Typeface.BOLD_ITALIC
                )
                mainView?.findViewById<ImageView>(R.id.iv_normal_select)?.setWillNotDraw(false)
                mainView?.findViewById<ImageView>(R.id.iv_normal_select)?.setImageResource(
                    R.mipmap.icon_xiabiao
                )
                mainView?.findViewById<LinearLayout>(R.id.ll_wyt)?.visibility = View.VISIBLE
            }
            1 -> {
                mainView?.findViewById<TextView>(R.id.tv_fast_select)?.textSize = 20f
                mainView?.findViewById<TextView>(R.id.tv_fast_select)?.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.color_000000
                    )
                )
                mainView?.findViewById<TextView>(R.id.tv_fast_select)?.typeface = Typeface.defaultFromStyle(
                    Typeface.BOLD_ITALIC
                )
                mainView?.findViewById<ImageView>(R.id.iv_fast_select)?.setWillNotDraw(false)
                mainView?.findViewById<ImageView>(R.id.iv_fast_select)?.setImageResource(
                    R.mipmap.icon_xiabiao
                )
                mainView?.findViewById<LinearLayout>(R.id.ll_ryh)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 选择八字合的类型
     */
    private fun chooseSelectType(flag: Int) {
        // Stored before restyling; the value decides the server "type" in bzEachOther and the
        // popup label in getNeedPayScore.
        selectType = flag
        // Same reset-then-highlight pattern as changeSelect: all three buttons get red text on the
        // outlined background, then the chosen one gets white text on the filled one. A flag
        // outside 0 to 2 is still stored but highlights nothing.
        mainView?.findViewById<TextView>(R.id.tv_marriage)?.setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_red
            )
        )
        mainView?.findViewById<TextView>(R.id.tv_marriage)?.setBackgroundResource(R.drawable.back_red_35_un)
        mainView?.findViewById<TextView>(R.id.tv_work)?.setTextColor(ContextCompat.getColor(
            activity!!,
            R.color.color_red
        ))
        mainView?.findViewById<TextView>(R.id.tv_work)?.setBackgroundResource(R.drawable.back_red_35_un)
        mainView?.findViewById<TextView>(R.id.tv_friendship)?.setTextColor(ContextCompat.getColor(
            activity!!,
            R.color.color_red
        ))
        mainView?.findViewById<TextView>(R.id.tv_friendship)?.setBackgroundResource(R.drawable.back_red_35_un)
        when (flag) {
            0 -> {
                mainView?.findViewById<TextView>(R.id.tv_marriage)?.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.color_white
                    )
                )
                mainView?.findViewById<TextView>(R.id.tv_marriage)?.setBackgroundResource(R.drawable.back_red_35)
            }
            1 -> {
                mainView?.findViewById<TextView>(R.id.tv_work)?.setTextColor(ContextCompat.getColor(
                    activity!!,
                    R.color.color_white
                ))
                mainView?.findViewById<TextView>(R.id.tv_work)?.setBackgroundResource(R.drawable.back_red_35)
            }
            2 -> {
                mainView?.findViewById<TextView>(R.id.tv_friendship)?.setTextColor(ContextCompat.getColor(
                    activity!!,
                    R.color.color_white
                ))
                mainView?.findViewById<TextView>(R.id.tv_friendship)?.setBackgroundResource(R.drawable.back_red_35)
            }
        }
    }

    /**
     * 获取八字合的背景图
     */
    private fun getBackImage() {

        // The request sends no parameters.
        val map = LinkedHashMap<String, Any>()
        NetRequest.request(ApiService.ApiName.getEachOtherBackImage, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                val image = jsonObject.getString("image")
                // A null or empty image leaves iv_back showing whatever the layout gives it.
                if (image.isNullOrEmpty()) {

                } else {
                    // A fragment left before the response arrives has no activity to load into.
                    ImageLoaderManager.loadImage(
                        activity ?: return,
                        image,
                        mainView!!.findViewById(R.id.iv_back)
                    )
                }
            }

            // A failed request is ignored and the background stays as it is.
            override fun error(message: String) {

            }
        })
    }

    /**
     * 得到需要支付的积分
     */
    private fun getNeedPayScore() {
        // 获取想测试人的姓名
        val name = if (currIndex == 0) {
            "${mainView?.findViewById<EditText>(R.id.edt_wyt_name)?.text}"
        } else {
            "${mainView?.findViewById<EditText>(R.id.edt_ryh_name1)?.text}"
        }

        // 获取想测试人的姓名

        val name1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<EditText>(R.id.edt_ryh_name2)?.text}"
        }
        // -1 marks a sex not yet chosen; the completeness checks below refuse it.
        var sex = -1
        var sex1 = -1
        if (currIndex == 0) {
            // On the single-person tab, sex comes from the icon toggle: isMan true gives 1, false
            // gives 2, so it is never -1 there.
            sex = if (isMan) 1 else 2
        } else {
            // The partners' sex comes from the text chosen in the gender popup; an unchosen one is
            // -1, which the completeness check below refuses.
            sex = chosenSex(R.id.tv_ryh_sex1)
            sex1 = chosenSex(R.id.tv_ryh_sex2)
        }

        // The birthday and birthplace values are the texts written by the date popup and by the
        // city event handler, not parsed dates or ids.
        val birthday = if (currIndex == 0) {
            "${mainView?.findViewById<TextView>(R.id.tv_wyt_birthday)?.text}"
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthday1)?.text}"
        }
        val birthday1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthday2)?.text}"
        }
        val city = if (currIndex == 0) {
            "${mainView?.findViewById<TextView>(R.id.tv_wyt_birthplace)?.text}"
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace1)?.text}"
        }
        val city1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace2)?.text}"

        }

        // On the single-person tab only the first person's four fields must be filled; the second
        // person's are empty strings by construction. The two-person tab needs all eight.
        if (currIndex == 0) {
            if (name.isBlank() || sex == -1 || birthday.isBlank() || city.isBlank()) {
                showToast("请先完善信息~")
                return
            }
        } else {
            if (name.isBlank() || sex == -1 || birthday.isBlank() || city.isBlank() || name1.isBlank() || sex1 == -1 || birthday1.isBlank() || city1.isBlank()) {
                showToast("请先完善信息~")
                return
            }
        }

        val map = LinkedHashMap<String, Any>()
        // The code is 4 for the single-person tab and 5 for the two-person tab, the same codes
        // getNeedUCoin receives when the tabs are switched.
        map["type"] = if (currIndex == 0) 4 else 5
        map["selectType"] = selectType + 1
        map["name"] = name
        map["sex"] = sex
        map["birthday"] = birthday
        map["city"] = city
        map["name1"] = name1
        map["sex1"] = sex1
        map["birthday1"] = birthday1
        map["city1"] = city1

        NetRequest.request(ApiService.ApiName.getBZHTypeScore, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // An empty reply ends the flow with no popup and no message.
                if  (data == "") {
                    return
                }
                // Only pay and have are read from the reply; both are force-unwrapped when the
                // popup text is built.
                val showPayScoreModel = JSON.parseObject<ShowPayScoreModel>(data, ShowPayScoreModel::class.java)

                // Label shown in the popup title: selectType 0 gives "姻缘", 1 gives "事业", and 2 or
                // any other value gives "友情".
                val strMsg = when (selectType) {
                    0 -> "姻缘"
                    1 -> "事业"
                    else -> "友情"
                }
                // A fragment left before the price arrives shows no popup.
                PopUtils.popPayScore(activity ?: return,
                    "无忧合-$strMsg",
                    "${showPayScoreModel.pay!!}",
                    "${showPayScoreModel.have!!}",
                    object : PopUtils.PayScore {
                        // Runs when the user confirms in the popup. The balance test uses the pay
                        // and have from this same reply: have 10 against pay 20 shows the top-up
                        // toast, while have 20 against pay 20 goes on to bzEachOther.
                        override fun onPayScore() {
                            if (showPayScoreModel.have!! < showPayScoreModel.pay!!) {
                                showToast("U币不足，请分享或充值")
                            } else {
                                bzEachOther()
                            }
                        }
                    })
            }
        })
    }

    /**
     * 获得无忧合需要支付的U币
     */
    private fun getNeedUCoin(type: Int) {
        // Callers pass 4 or 5, matching the tab codes used as "type" in getNeedPayScore.
        val map = LinkedHashMap<String, Any>()
        map["type"] = type
        NetRequest.request(ApiService.ApiName.getNeedUCoin, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val jsonObject = JSON.parseObject(data)
                // The "point" value is turned into text by string interpolation before it is
                // shown.
                val score = "${jsonObject["point"]}"
                // The cost label is rewritten each time the tab changes, so it follows the form
                // being shown.
                mainView?.findViewById<TextView>(R.id.tv_need_pay_count)?.setText("本次消耗 $score U币")
            }

            // On failure the label keeps its previous text.
            override fun error(message: String) {

            }
        })
    }

    /**
     * Wires every clickable view once; it is called from initView after mainView is set.
     */
    private fun initOnClick() {
        mainView?.findViewById<TextView>(R.id.tv_select_history)?.setOnClickListener { showActivity(EightCharacterCombinationSelectHistoryActivity::class.java) }
        mainView?.findViewById<LinearLayout>(R.id.ll_msg)?.setOnClickListener { showActivity(MessageCenterActivity::class.java) }
        // Switching tab also fetches the cost for that tab's code, so the label and the later
        // price request use the same code.
        mainView?.findViewById<TextView>(R.id.tv_normal_select)?.setOnClickListener {
            changeSelect(0)
            getNeedUCoin(4)
        }
        mainView?.findViewById<TextView>(R.id.tv_fast_select)?.setOnClickListener {
            changeSelect(1)
            getNeedUCoin(5)
        }

        // Each tap flips the single-person sex and swaps the icon; the field starts as man.
        mainView?.findViewById<ImageView>(R.id.iv_wyt_sex)?.setOnClickListener {
            isMan = !isMan
            mainView?.findViewById<ImageView>(R.id.iv_wyt_sex)?.setImageResource(if (isMan) R.mipmap.icon_man else R.mipmap.icon_woman)
        }
        // The picked time is written straight into the view, and that text is what gets validated
        // and sent as birthday.
        mainView?.findViewById<TextView>(R.id.tv_wyt_birthday)?.setOnClickListener {
            PopUtils.popYMDHS(activity!!, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    mainView?.findViewById<TextView>(R.id.tv_wyt_birthday)?.setText(time)
                }
            })
        }
        // The flag is set before the city chooser opens, so getEventBusMessage knows which
        // birthplace view the returned city belongs to.
        mainView?.findViewById<TextView>(R.id.tv_wyt_birthplace)?.setOnClickListener {
            chooseCityFlag = 0
            showActivity(ChooseCityActivity::class.java)
        }
        // The popup's text goes into the view, and chosenSex later maps that text to a code.
        mainView?.findViewById<TextView>(R.id.tv_ryh_sex1)?.setOnClickListener {
            PopUtils.popGenderChoose(activity!!, object : PopUtils.SexCallBack {
                override fun sex(sex: String) {
                    mainView?.findViewById<TextView>(R.id.tv_ryh_sex1)?.setText(sex)
                }
            })
        }
        mainView?.findViewById<TextView>(R.id.tv_ryh_birthday1)?.setOnClickListener {
            PopUtils.popYMDHS(activity!!, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    mainView?.findViewById<TextView>(R.id.tv_ryh_birthday1)?.setText(time)
                }
            })
        }
        // Flag 1 routes the returned city to the first partner's birthplace.
        mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace1)?.setOnClickListener {
            chooseCityFlag = 1
            showActivity(ChooseCityActivity::class.java)
        }
        mainView?.findViewById<TextView>(R.id.tv_ryh_sex2)?.setOnClickListener {
            PopUtils.popGenderChoose(activity!!, object : PopUtils.SexCallBack {
                override fun sex(sex: String) {
                    mainView?.findViewById<TextView>(R.id.tv_ryh_sex2)?.setText(sex)
                }
            })
        }
        mainView?.findViewById<TextView>(R.id.tv_ryh_birthday2)?.setOnClickListener {
            PopUtils.popYMDHS(activity!!, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    mainView?.findViewById<TextView>(R.id.tv_ryh_birthday2)?.setText(time)
                }
            })
        }
        // Flag 2 routes the returned city to the second partner's birthplace.
        mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace2)?.setOnClickListener {
            chooseCityFlag = 2
            showActivity(ChooseCityActivity::class.java)
        }

        // Starts the paid flow: validate, fetch the price, show the popup, then submit from the
        // popup.
        mainView?.findViewById<TextView>(R.id.tv_and)?.setOnClickListener {
            getNeedPayScore()
        }

        // The three relationship buttons only change selectType and styling; nothing is sent until
        // tv_and is tapped.
        mainView?.findViewById<TextView>(R.id.tv_marriage)?.setOnClickListener {
            chooseSelectType(0)
        }
        mainView?.findViewById<TextView>(R.id.tv_work)?.setOnClickListener {
            chooseSelectType(1)
        }
        mainView?.findViewById<TextView>(R.id.tv_friendship)?.setOnClickListener {
            chooseSelectType(2)
        }
    }

    /**
     * 0 targets the single-person birthplace, 1 the first partner's and 2 the second partner's,
     * matching the when in getEventBusMessage.
     */
    private var chooseCityFlag = 0

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessage(messageEvent: MessageEvent) {
        // Only msgId 2003 is handled: its title is written into the birthplace view picked by
        // chooseCityFlag. Every other id is ignored.
        when (messageEvent.msgId) {
            2003 -> {
                val msgTitle = messageEvent.msgTitle
                when (chooseCityFlag) {
                    0 -> mainView!!.findViewById<TextView>(R.id.tv_wyt_birthplace)!!.setText(msgTitle)
                    1 -> mainView!!.findViewById<TextView>(R.id.tv_ryh_birthplace1)!!.setText(msgTitle)
                    2 -> mainView!!.findViewById<TextView>(R.id.tv_ryh_birthplace2)!!.setText(msgTitle)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Layout that holds every view id looked up in this fragment.
     */
    override fun initLayoutId(): Int {
        return R.layout.fragment_eight_character_combination
    }

    /**
     * Order matters: mainView is set first, then listeners are wired, then the defaults are
     * applied (tab 0, marriage), and finally the background image and the tab-0 cost are fetched.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mainView = view

        Back.setHeaderFragment(this, view.findViewById(R.id.tv_action_bar))

        initOnClick()
        changeSelect(0)
        chooseSelectType(0)
        getBackImage()
        getNeedUCoin(4)
    }

    /**
     * 0 selects the single-person form and 1 the two-person form; changeSelect is its only writer.
     */
    private var currIndex = 0;

    /**
     * Called when the fragment is hidden as well as when it is shown again, so the unread-message
     * badge is refetched in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        getMsgCount(mainView?.findViewById(R.id.tv_msg_hint))
    }

    /**
     * Also refreshes the badge each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        getMsgCount(mainView?.findViewById(R.id.tv_msg_hint))
    }

    /**
     * Single-person sex toggled by iv_wyt_sex; read only when currIndex is 0.
     */
    private var isMan = true

    /**
     * The sex code of the text the gender popup put in the view: "男" gives 1, "女" gives 2 and
     * "保密" gives 0; any other text, such as the empty label before a choice, gives -1.
     */
    private fun chosenSex(textViewId: Int): Int =
        when ("${mainView?.findViewById<TextView>(textViewId)?.text}") {
            "男" -> 1
            "女" -> 2
            "保密" -> 0
            else -> -1
        }

    /**
     * Re-reads and re-validates the form instead of reusing the values from getNeedPayScore, so it
     * submits what is on screen when the popup is confirmed.
     */
    private fun bzEachOther() {
        // 获取想测试人的姓名
        val name = if (currIndex == 0) {
            "${mainView?.findViewById<EditText>(R.id.edt_wyt_name)?.text}"
        } else {
            "${mainView?.findViewById<EditText>(R.id.edt_ryh_name1)?.text}"
        }

        // 获取想测试人的姓名

        val name1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<EditText>(R.id.edt_ryh_name2)?.text}"
        }
        var sex = -1
        var sex1 = -1
        if (currIndex == 0) {
            sex = if (isMan) 1 else 2
        } else {
            sex = chosenSex(R.id.tv_ryh_sex1)
            sex1 = chosenSex(R.id.tv_ryh_sex2)
        }

        val birthday = if (currIndex == 0) {
            "${mainView?.findViewById<TextView>(R.id.tv_wyt_birthday)?.text}"
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthday1)?.text}"
        }
        val birthday1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthday2)?.text}"
        }
        val city = if (currIndex == 0) {
            "${mainView?.findViewById<TextView>(R.id.tv_wyt_birthplace)?.text}"
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace1)?.text}"
        }
        val city1 = if (currIndex == 0) {
            ""
        } else {
            "${mainView?.findViewById<TextView>(R.id.tv_ryh_birthplace2)?.text}"

        }

        if (currIndex == 0) {
            if (name.isBlank() || sex == -1 || birthday.isBlank() || city.isBlank()) {
                showToast("请先完善信息~")
                return
            }
        } else {
            if (name.isBlank() || sex == -1 || birthday.isBlank() || city.isBlank() || name1.isBlank() || sex1 == -1 || birthday1.isBlank() || city1.isBlank()) {
                showToast("请先完善信息~")
                return
            }
        }

        // The loading dialog appears only after validation passes, and both callbacks dismiss it.
        showLoadingDialog()
        val map = LinkedHashMap<String, Any>()
        // Unlike the price request, "type" here is the relationship code 1 to 3, and no tab code
        // is sent.
        map["type"] = selectType + 1
        map["name"] = name
        map["sex"] = sex
        map["birthday"] = birthday
        map["city"] = city
        map["name1"] = name1
        map["sex1"] = sex1
        map["birthday1"] = birthday1
        map["city1"] = city1

        NetRequest.request(ApiService.ApiName.bzEachOther, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                val bzhResultModel = JSON.parseObject<BZHResultModel>(data, BZHResultModel::class.java)
                // A reply that parses to null ends silently, with the dialog already dismissed.
                if (bzhResultModel != null) {
                    var intro = ""
                    // Each reason line is followed by a newline, so ["a", "b"] becomes "a\nb\n". A
                    // null list leaves the text empty; read below is built the same way.
                    bzhResultModel.reason?.forEach { t ->
                        intro += "$t\n"
                    }
                    var read = ""
                    bzhResultModel.read?.forEach { r ->
                        read += "$r\n"
                    }

                    val bundle = Bundle()
                    // The result screen gets the first person's code under "sex1" and the second's
                    // under "sex2"; on the single-person tab "sex2" is -1.
                    bundle.putInt("sex1", sex)
                    bundle.putInt("sex2", sex1)
                    bundle.putInt("bzh_type", selectType + 1)
                    // point is passed as text through interpolation, matching how getNeedUCoin
                    // shows its value.
                    bundle.putString("score", "${bzhResultModel.point}")
                    bundle.putString("intro", intro)
                    bundle.putString("read", read)
                    showActivity(EightCharacterCombinationResultActivity::class.java, bundle)
                }
            }
        })


    }
}
