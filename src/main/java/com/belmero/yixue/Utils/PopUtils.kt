/*
 * Shows bottom sheets and centred dialogs over an Activity as PopupWindows: pickers for gender,
 * time, date and date-time, one- and two-button messages, payment method, photo source, sharing
 * and a score-payment confirmation. Each popup inflates its own layout and shows it. It passes
 * 0.5f or 0.3f to Utils().setBackgroudAlpha and sets a dismiss listener that passes 1.0f back, so
 * any way of closing resets that value. Its buttons dismiss the window first and then call the
 * matching callback interface. The time and date pickers share the object-level label lists and
 * wheel references below: the pop method assigns the wheels, a setup helper fills the lists from
 * Calendar's current time and selects it, and the confirm handler maps wheel positions back
 * through the lists. Because that state lives in a singleton, it always reflects the most recently
 * opened picker popup.
 */
package com.belmero.yixue.Utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.itheima.wheelpicker.WheelPicker
import java.util.Calendar

/* 用于弹窗的工具类 */
object PopUtils {
    /**
     * Labels shown in wheel data_1: hour labels "0时".."23时" after popHS, or year labels
     * "1910年".."2100年" after popYMD/popYMDHS; the confirm handlers index this list with the
     * wheel's current position.
     */
    private val Arraydata_1 = ArrayList<String>()
    /**
     * Labels for wheel data_2: minute labels "0分".."59分" after popHS, or month labels "1月".."12月"
     * for the date popups, which updateDay compares by exact string.
     */
    private val Arraydata_2 = ArrayList<String>()
    /**
     * Day labels "1日".."N日" for wheel data_3, where N is 28 to 31; initMonthDay and updateDay
     * clear and rebuild it for the chosen month and year.
     */
    private val Arraydata_3 = ArrayList<String>()
    /**
     * Hour labels "0时".."23时"; only setYMDHSAllData fills this list, for popYMDHS.
     */
    private val Arraydata_4 = ArrayList<String>()
    /**
     * Minute labels "0分".."59分"; only setYMDHSAllData fills this list, for popYMDHS.
     */
    private val Arraydata_5 = ArrayList<String>()
    /**
     * Wheel references are null until a picker popup assigns them. The setup helpers and updateDay
     * dereference them with !!, so they may only run after the owning pop method has looked the
     * wheels up.
     */
    private var data_1: WheelPicker? = null
    private var data_2: WheelPicker? = null
    private var data_3: WheelPicker? = null
    private var data_4: WheelPicker? = null
    private var data_5: WheelPicker? = null

    /**
     * Receives the label chosen in popGenderChoose, either "男" or "女".
     */
    interface SexCallBack {
        fun sex(sex: String)
    }

    /**
     * 选择性别弹窗
     *
     * @param ac Activity上下文
     */
    fun popGenderChoose(ac: Activity, callBack: SexCallBack) {
        Utils().closeKeyBoard(ac)
        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_choose_data1,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // A fully transparent background (alpha byte 0x00) is set on this focusable window, so
        // Android's PopupWindow can close it on an outside touch or Back; each such close still
        // goes through the dismiss listener.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        // Overrides the MATCH_PARENT width given to the constructor with the first value returned
        // by getWH, as an explicit pixel width.
        popupWindow.setWidth(Utils().getWH(ac)[0])
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        // Passes 0.5f while the popup is open; the dismiss listener set next passes 1.0f, whether
        // the popup closes through cancel, confirm or an outside touch.
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val sure = contentView.findViewById<Button>(R.id.sure)
        // The gender wheel is local and is not stored in data_1, so this popup leaves the shared
        // picker state untouched.
        val data: WheelPicker = contentView.findViewById<WheelPicker>(R.id.data_1)
        data.setCyclic(false)
        val pd = ArrayList<String>()
        pd.add("男")
        pd.add("女")
        data.setData(pd)
        // Selects position 0 so the wheel starts on "男" when the user confirms without scrolling.
        data.setSelectedItemPosition(0)
        //点击取消
        cancel.setOnClickListener(View.OnClickListener { popupWindow.dismiss() })
        //点击确定
        sure.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            // The wheel position indexes straight into pd, so position 0 gives "男" and position 1
            // gives "女".
            val sex: String = pd.get(data.getCurrentItemPosition())
            callBack.sex(sex)
        })
    }

    /**
     * confrim receives a zero-padded string: "HH:mm" from popHS, "year-MM-dd" from popYMD and
     * "year-MM-dd HH:mm" from popYMDHS.
     */
    interface TimeCallBack {
        fun confrim(time: String)
    }

    /**
     * 只包含 时 分 的弹窗
     *
     * @param ac Activity上下文
     */
    fun popHS(ac: Activity, callBack: TimeCallBack) {
        Utils().closeKeyBoard(ac)
        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_choose_data2,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        popupWindow.setWidth(Utils().getWH(ac)[0])
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        // Stores this popup's wheels in the shared fields; this must happen before
        // setUpTwoTimeData runs, because that helper dereferences data_1 and data_2 with !!.
        data_1 = contentView.findViewById<WheelPicker>(R.id.data_1)
        data_2 = contentView.findViewById<WheelPicker>(R.id.data_2)
        data_1!!.setCyclic(false)
        data_2!!.setCyclic(false)

        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val sure = contentView.findViewById<Button>(R.id.sure)

        //点击取消
        cancel.setOnClickListener(View.OnClickListener { popupWindow.dismiss() })

        //点击确定
        sure.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()

            // The lists are read when the button is clicked, not when the popup opens, so they
            // must still hold this popup's hour and minute labels at that moment.
            val h: String =
                Arraydata_1.get(data_1!!.getCurrentItemPosition())
            val m: String =
                Arraydata_2.get(data_2!!.getCurrentItemPosition())

            // Splitting on the suffix leaves the number in element 0, e.g. "7时" gives ["7", ""],
            // so rH[0] is "7".
            var rH = h.split("时").toTypedArray()
            var rM = m.split("分").toTypedArray()

            // Values 0..9 get a leading zero: hour "7" and minute "35" become "07" and "35",
            // giving "07:35"; "0" becomes "00".
            if (rH[0].toInt() <= 9) rH[0] = "0" + rH[0]
            if (rM[0].toInt() <= 9) rM[0] = "0" + rM[0]

            val timeR = rH[0] + ":" + rM[0]
            callBack.confrim(timeR)
        })

        // Fills both wheels after they are assigned; the click listeners above read the lists only
        // when pressed, so setting them up earlier is harmless.
        setUpTwoTimeData()

    }


    /**
     * 弹出一个按钮的弹窗
     *
     * @param ac          Activity上下文
     * @param isShowTitle 是否显示标题
     * @param title       标题内容
     * @param message     内容
     * @param callBack    回调接口
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popOneBtn(
        ac: Activity,
        isShowTitle: Boolean,
        title: String,
        message: String,
        callBack: BtnCallBack
    ) {
        // Runs before the layout is inflated, so an open soft keyboard is handled first.
        Utils().closeKeyBoard(ac)
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        // 创建一个自定义布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.custom_dialog_title_view, null
        )

        val hint_title = contentView.findViewById<TextView>(R.id.hint_title)
        val hint_content = contentView.findViewById<TextView>(R.id.hint_content)
        // v and cancel are looked up only to hide them below, leaving a single confirm button.
        val v = contentView.findViewById<View>(R.id.v)
        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val confirm = contentView.findViewById<Button>(R.id.confirm)

        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        // The dialog takes 70% of the getWH width, truncated to an Int, e.g. 1080 gives 756
        // pixels.
        popupWindow.setWidth((Utils().getWH(ac)[0] * 0.7).toInt())

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromCenter)

        if (!popupWindow.isShowing) {
            // The popup is centred, to match the AnimationFromCenter style set above.
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        // The title text is still assigned below when hidden; only its visibility changes.
        if (!isShowTitle) {
            hint_title.visibility = View.GONE
        }
        hint_title.setText(title)
        hint_content.setText(message)
        // With v and cancel gone, confirm is the only button, so this popup never calls
        // BtnCallBack.cancel; an outside touch dismisses it without calling either method.
        v.visibility = View.GONE
        cancel.visibility = View.GONE


        //点击确定
        confirm.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            callBack.confirm()
        })

    }

  /**
   * Shared by popOneBtn, which only ever calls confirm, and popTwoBtn, which calls confirm or
   * cancel depending on the button pressed.
   */
  interface BtnCallBack {
        fun confirm()
        fun cancel()
    }




    /**
     * 弹出两个按钮的弹窗
     *
     * @param ac          Activity上下文
     * @param isShowTitle 是否显示标题
     * @param title       标题内容
     * @param message     内容
     * @param btnMsgL     左侧（取消）按钮文字
     * @param btnMsgR     右侧（确定）按钮文字
     * @param callBack    回调接口
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun popTwoBtn(
        ac: Activity,
        isShowTitle: Boolean,
        title: String,
        message: String,
        btnMsgL: String,
        btnMsgR: String,
        callBack: BtnCallBack
    ) {
        Utils().closeKeyBoard(ac)
        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.custom_dialog_title_view,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // Same transparent background and outside-touch behaviour as the other popups.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        // Same 70% width as popOneBtn, so both dialog styles line up.
        popupWindow.setWidth((Utils().getWH(ac)[0] * 0.7).toInt())
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromCenter)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })
        val hint_title = contentView.findViewById<TextView>(R.id.hint_title)
        hint_title.setText(title)
        val hint_content = contentView.findViewById<TextView>(R.id.hint_content)
        hint_content.setText(message)
        // Hiding the title collapses the title row.
        if (!isShowTitle) {
            hint_title.visibility = View.GONE
        }
        val confirm = contentView.findViewById<Button>(R.id.confirm)
        // btnMsgR labels the confirm button and btnMsgL the cancel button, so callers pass the
        // right-hand text second.
        confirm.setText(btnMsgR)
        val cancel = contentView.findViewById<Button>(R.id.cancel)
        cancel.setText(btnMsgL)


        //点击确定
        contentView.findViewById<Button>(R.id.confirm)
            .setOnClickListener(View.OnClickListener {
                // Dismisses before calling back, so the callback runs after the window has been
                // asked to close.
                popupWindow.dismiss()
                callBack.confirm()
            })

        //点击取消
        contentView.findViewById<Button>(R.id.cancel)
            .setOnClickListener(View.OnClickListener {
                // Only this button calls callBack.cancel; closing by an outside touch or Back
                // calls neither confirm nor cancel.
                popupWindow.dismiss()
                callBack.cancel()
            })
    }


    /**
     * Called by popPay when the user picks a payment row; the popup itself starts no payment.
     */
    interface PayCallBack {
        fun onWechatPay()
        fun onAliPay()
    }

    /**
     * 微信和支付宝支付弹窗
     */
    fun popPay(ac: Activity, callBack: PayCallBack? = null) {

        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_pay,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // Unlike most popups here, popPay does not call closeKeyBoard before showing.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))

        // Full getWH width, replacing the MATCH_PARENT value from the constructor.
        popupWindow.setWidth(Utils().getWH(ac)[0])
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)

        if (!popupWindow.isShowing) {
            // Anchored with Gravity.BOTTOM alone, without the CENTER_HORIZONTAL flag used by the
            // picker popups.
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        }
        // Passes 0.3f, a lower value than the 0.5f used by most other popups; popShare uses 0.3f
        // as well.
        Utils().setBackgroudAlpha(0.3f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })


        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })
        val llWechatPay =
            contentView.findViewById<LinearLayout>(R.id.ll_wechat_pay)
        val llAliPay =
            contentView.findViewById<LinearLayout>(R.id.ll_ali_pay)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)

        //微信支付
        llWechatPay.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            // callBack defaults to null, and in that case the row only dismisses the popup.
            if (callBack != null) {
                callBack.onWechatPay()
            }

        })
        //支付宝
        llAliPay.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            if (callBack != null) {
                callBack.onAliPay()
            }

        })
        //取消
        tvCancel.setOnClickListener(View.OnClickListener {
            // The cancel text only dismisses; PayCallBack has no cancel method.
            popupWindow.dismiss()


        })
    }


    /**
     * 获取每月多少天带数据源
     *
     * @param year   年
     * @param month  月
     * @param nowDay 当前选中的日
     */
    private fun initMonthDay(year: Int, month: Int, nowDay: Int) {
        // Rebuilds the day list for a month and preselects nowDay: month 2 in a leap year gives 29
        // entries, and nowDay 15 gives index 14. If nowDay is not in the list, the index stays 0.
        if (!Arraydata_3.isEmpty()) Arraydata_3.clear()
        var setCurrentIndex = 0
        // These are the 31-day months; month 2 takes the leap-year branch, and every other value,
        // including anything outside 1..12, gets 30 days.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            for (i in 1..31) {
                Arraydata_3.add("" + i + "日")
                if (nowDay == i) setCurrentIndex = i - 1
            }
        } else if (month == 2) {
            val maxDay = getFebruaryDay(year)
            for (i in 1..maxDay) {
                Arraydata_3.add("" + i + "日")
                if (nowDay == i) setCurrentIndex = i - 1
            }
        } else {
            for (i in 1..30) {
                Arraydata_3.add("" + i + "日")
                if (nowDay == i) setCurrentIndex = i - 1
            }
        }
        // data_3 must already be assigned by popYMD or popYMDHS, otherwise the !! throws.
        data_3!!.setData(Arraydata_3)
        data_3!!.setSelectedItemPosition(setCurrentIndex)
    }


    /**
     * 获取该年二月的天数
     *
     * @param year 年
     * @return 该年二月的天数
     */
    private fun getFebruaryDay(year: Int): Int {
        // Gregorian rule: divisible by 4, and not by 100 unless also by 400. 2024 and 2000 give
        // 29, while 2100 gives 28.
        var maxDay = 28
        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) maxDay = 29
        return maxDay
    }

    /**
     * 加载 时 分 数据
     */
    private fun setUpTwoTimeData() {
        // Preselects the current hour and minute. Because both lists start at 0, the index equals
        // the value, e.g. hour 14 is at position 14.
        val c = Calendar.getInstance()
        val nowHour = c[Calendar.HOUR_OF_DAY]
        val nowMin = c[Calendar.MINUTE]
        // Clearing first means repeated popups reuse the same lists without duplicated labels.
        if (!Arraydata_1.isEmpty()) Arraydata_1.clear()
        if (!Arraydata_2.isEmpty()) Arraydata_2.clear()
        var h_setCurrentIndex = 0
        var m_setCurrentIndex = 0

        //小时
        for (i in 0..23) {
            Arraydata_1.add("" + i + "时")
            if (nowHour == i) h_setCurrentIndex = i
        }
        //分钟
        for (i in 0..59) {
            Arraydata_2.add("" + i + "分")
            if (nowMin == i) m_setCurrentIndex = i
        }
        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(h_setCurrentIndex)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(m_setCurrentIndex)
    }

    /**
     * 加载显示年月日 公共方法
     */
    private fun setYMDAllData() {
        //获取当前年月日
        val c = Calendar.getInstance()
        // Year, month and day come from the default Calendar, so the wheels open on the device's
        // current local date.
        val nowYear = c[Calendar.YEAR]
        val nowMonth = c[Calendar.MONTH] + 1//获取当前月是从0开始，所以获取下来就要加1才是当前月份
        val nowDay = c[Calendar.DAY_OF_MONTH]
        if (!Arraydata_1.isEmpty()) Arraydata_1.clear()
        if (!Arraydata_2.isEmpty()) Arraydata_2.clear()
        if (!Arraydata_3.isEmpty()) Arraydata_3.clear()
        var y_setCurrentIndex = 0
        var m_setCurrentIndex = 0

        //年
        for (i in 1910..2100) {
            Arraydata_1.add("" + i + "年")
            if (i == nowYear) y_setCurrentIndex = i - 1910
        }
        //月
        for (i in 1..12) {
            Arraydata_2.add("" + i + "月")
            if (nowMonth == i) m_setCurrentIndex = i - 1
        }
        // The day wheel is filled before the month and year listeners are attached, so the initial
        // selection does not trigger updateDay.
        initMonthDay(nowYear, nowMonth, nowDay)
        // The wheels receive the list objects themselves; later clear/add calls on them change
        // what the confirm handler reads.
        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(y_setCurrentIndex)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(m_setCurrentIndex)
        //滚动监听月 获取对应的 天数
        data_2!!.setOnWheelChangeListener(dayUpdater)
        // The year decides February's days, so the year wheel updates the days too.
        data_1!!.setOnWheelChangeListener(dayUpdater)
    }

    /**
     * Same steps as setYMDAllData plus the hour and minute wheels; data_4 and data_5 are only
     * assigned by popYMDHS, so only that popup may call this.
     */
    private fun setYMDHSAllData() {
        //获取当前年月日 时 分
        val c = Calendar.getInstance()
        val nowYear = c[Calendar.YEAR]
        val nowMonth = c[Calendar.MONTH] + 1//获取当前月是从0开始，所以获取下来就要加1才是当前月份
        val nowDay = c[Calendar.DAY_OF_MONTH]
        val nowHour = c[Calendar.HOUR_OF_DAY]
        val nowMin = c[Calendar.MINUTE]
        if (!Arraydata_1.isEmpty()) Arraydata_1.clear()
        if (!Arraydata_2.isEmpty()) Arraydata_2.clear()
        if (!Arraydata_3.isEmpty()) Arraydata_3.clear()
        if (!Arraydata_4.isEmpty()) Arraydata_4.clear()
        if (!Arraydata_5.isEmpty()) Arraydata_5.clear()
        var y_setCurrentIndex = 0
        var m_setCurrentIndex = 0
        var h_setCurrentIndex = 0
        var mi_setCurrentIndex = 0
        //年
        for (i in 1910..2100) {
            Arraydata_1.add("" + i + "年")
            if (i == nowYear) y_setCurrentIndex = i - 1910
        }
        //月
        for (i in 1..12) {
            Arraydata_2.add("" + i + "月")
            if (nowMonth == i) m_setCurrentIndex = i - 1
        }
        // Fills the day list and data_3 for the current month, preselecting today's day, before
        // the year and month wheels are set.
        initMonthDay(nowYear, nowMonth, nowDay)

        //小时
        for (i in 0..23) {
            Arraydata_4.add("" + i + "时")
            if (nowHour == i) h_setCurrentIndex = i
        }
        //分钟
        for (i in 0..59) {
            Arraydata_5.add("" + i + "分")
            if (nowMin == i) mi_setCurrentIndex = i
        }
        // Year and month positions follow the same index rules as setYMDAllData: year − 1910 and
        // month − 1.
        data_1!!.setData(Arraydata_1)
        data_1!!.setSelectedItemPosition(y_setCurrentIndex)
        data_2!!.setData(Arraydata_2)
        data_2!!.setSelectedItemPosition(m_setCurrentIndex)

        // Hour and minute indexes equal the values themselves, as in setUpTwoTimeData.
        data_4!!.setData(Arraydata_4)
        data_4!!.setSelectedItemPosition(h_setCurrentIndex)
        data_5!!.setData(Arraydata_5)
        data_5!!.setSelectedItemPosition(mi_setCurrentIndex)


        //滚动监听月 获取对应的 天数
        data_2!!.setOnWheelChangeListener(dayUpdater)
        // The year decides February's days, so the year wheel updates the days too.
        data_1!!.setOnWheelChangeListener(dayUpdater)
    }


    /**
     * The month and year wheels of both date popups share this listener: any new selection
     * refills the day wheel through updateDay.
     */
    private val dayUpdater = object : WheelPicker.OnWheelChangeListener {
        // Only a finished selection matters; intermediate scroll offsets are ignored.
        override fun onWheelScrolled(offset: Int) {
        }

        // Both the year and month wheels send events here without saying which one fired, so
        // updateDay rereads both wheels.
        override fun onWheelSelected(position: Int) {
            updateDay()
        }

        // Scroll state changes are ignored as well.
        override fun onWheelScrollStateChanged(state: Int) {
        }
    }

    /**
     * 动态选择日期
     */
    internal fun updateDay() {
        // The month is found by looking up data_2's current position in Arraydata_2 and comparing
        // the label text, so Arraydata_2 must hold month labels such as "4月". Here "4月" gives 30
        // days.
        val month_index_y = data_2!!.getCurrentItemPosition()
        if (!Arraydata_3.isEmpty()) Arraydata_3.clear()
        if (Arraydata_2.get(month_index_y) == "1月" || Arraydata_2.get(month_index_y) == "3月" || Arraydata_2.get(
                month_index_y
            ) == "5月" || Arraydata_2.get(month_index_y) == "7月" || Arraydata_2.get(month_index_y) == "8月" || Arraydata_2.get(
                month_index_y
            ) == "10月" || Arraydata_2.get(month_index_y) == "12月"
        ) {
            for (i in 1..31) Arraydata_3.add("" + i + "日")
            // Only the list is replaced; unlike initMonthDay, no setSelectedItemPosition call is
            // made here, so the day position is whatever the WheelPicker keeps.
            data_3!!.setData(Arraydata_3)
        } else if (Arraydata_2.get(month_index_y) == "2月") {
            //通过年份计算月份天数
            val maxDay: Int = getFebruaryDay(
                Arraydata_1.get(data_1!!.getCurrentItemPosition()).split("年")
                    .toTypedArray()[0].toInt()
            )
            for (i in 1..maxDay) Arraydata_3.add("" + i + "日")
            // For "2月", the year label on data_1 is split on "年" and parsed, e.g. "2100年" gives
            // 2100, then 28 days.
            data_3!!.setData(Arraydata_3)
        } else {
            for (i in 1..30) Arraydata_3.add("" + i + "日")
            data_3!!.setData(Arraydata_3)
        }
    }

    /**
     * 年 月 日 的弹窗
     *
     * @param ac Activity上下文
     */
    fun popYMD(ac: Activity, callBack: TimeCallBack) {
        // Closes the soft keyboard before the date wheels are shown.
        Utils().closeKeyBoard(ac)
        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_choose_data3,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        popupWindow.setWidth(Utils().getWH(ac)[0])
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        // Replaces the shared wheel references with this layout's wheels; this must come before
        // setYMDAllData at the end, which dereferences them.
        data_1 = contentView.findViewById<WheelPicker>(R.id.data_1)
        data_2 = contentView.findViewById<WheelPicker>(R.id.data_2)
        data_3 = contentView.findViewById<WheelPicker>(R.id.data_3)
        data_1!!.setCyclic(false)
        data_2!!.setCyclic(false)
        data_3!!.setCyclic(false)

        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val sure = contentView.findViewById<Button>(R.id.sure)

        //点击取消
        cancel.setOnClickListener(View.OnClickListener { popupWindow.dismiss() })

        //点击确定
        sure.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()

            // All three labels are read from the shared lists at click time, using each wheel's
            // current position.
            val y: String =
                Arraydata_1.get(data_1!!.getCurrentItemPosition())
            val m: String =
                Arraydata_2.get(data_2!!.getCurrentItemPosition())
            val d: String =
                Arraydata_3.get(data_3!!.getCurrentItemPosition())

            // Suffixes are split off; the year is used as is, while a month "3月" becomes "03" and
            // a day "15日" stays "15", giving the year followed by "-03-15".
            val rY = y.split("年").toTypedArray()
            var rM = m.split("月").toTypedArray()
            var rD = d.split("日").toTypedArray()

            if (rM[0].toInt() <= 9) rM[0] = "0" + rM[0]
            if (rD[0].toInt() <= 9) rD[0] = "0" + rD[0]

            val timeR = rY[0] + "-" + rM[0] + "-" + rD[0]
            callBack.confrim(timeR)
        })

        // Fills the year, month and day wheels with today's values and attaches dayUpdater, so
        // changing the month or year rebuilds the days.
        setYMDAllData()
    }

    /**
     * 年 月 日 时 分 的弹窗
     *
     * @param ac Activity上下文
     */
    fun popYMDHS(ac: Activity, callBack: TimeCallBack) {
        // Closes the soft keyboard before the date-time wheels are shown.
        Utils().closeKeyBoard(ac)
        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_choose_data5,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        popupWindow.setWidth(Utils().getWH(ac)[0])
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        // Same wheel ids as popYMD for the date part, plus data_4 and data_5 for hour and minute;
        // only this popup assigns the last two.
        data_1 = contentView.findViewById<WheelPicker>(R.id.data_1)
        data_2 = contentView.findViewById<WheelPicker>(R.id.data_2)
        data_3 = contentView.findViewById<WheelPicker>(R.id.data_3)
        data_4 = contentView.findViewById<WheelPicker>(R.id.data_4)
        data_5 = contentView.findViewById<WheelPicker>(R.id.data_5)
        data_1!!.setCyclic(false)
        data_2!!.setCyclic(false)
        data_3!!.setCyclic(false)
        data_4!!.setCyclic(false)
        data_5!!.setCyclic(false)

        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val sure = contentView.findViewById<Button>(R.id.sure)

        //点击取消
        cancel.setOnClickListener(View.OnClickListener { popupWindow.dismiss() })

        //点击确定
        sure.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()

            // Reads all five shared lists at click time, in the same way as popYMD.
            val y: String =
                Arraydata_1.get(data_1!!.getCurrentItemPosition())
            val m: String =
                Arraydata_2.get(data_2!!.getCurrentItemPosition())
            val d: String =
                Arraydata_3.get(data_3!!.getCurrentItemPosition())
            val h: String =
                Arraydata_4.get(data_4!!.getCurrentItemPosition())
            val mi: String =
                Arraydata_5.get(data_5!!.getCurrentItemPosition())

            // The date part is built as in popYMD; hour "8时" and minute "5分" become "08" and "05",
            // joined with ":" after a space.
            val rY = y.split("年").toTypedArray()
            var rM = m.split("月").toTypedArray()
            var rD = d.split("日").toTypedArray()
            var rH = h.split("时").toTypedArray()
            var rMi = mi.split("分").toTypedArray()

            if (rM[0].toInt() <= 9) rM[0] = "0" + rM[0]
            if (rD[0].toInt() <= 9) rD[0] = "0" + rD[0]
            if (rH[0].toInt() <= 9) rH[0] = "0" + rH[0]
            if (rMi[0].toInt() <= 9) rMi[0] = "0" + rMi[0]

            val timeR = rY[0] + "-" + rM[0] + "-" + rD[0] + " " + rH[0] + ":" + rMi[0]
            callBack.confrim(timeR)
        })

        // Must run after all five wheels are assigned above.
        setYMDHSAllData()
    }

    /**
     * Camera is called from the photograph button and Album from the album button.
     */
    interface ImageCallBack {
        fun Camera()

        fun Album()
    }

    /**
     * 拍照 相册获取图片
     */
    fun popPhotoChoose(ac: Activity, callBack: ImageCallBack) {
        Utils().closeKeyBoard(ac)
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_choose_photo_ways,
            null
        )
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        // This sheet uses 95% of the getWH width, leaving a margin on each side.
        popupWindow.setWidth((Utils().getWH(ac)[0] * 0.95).toInt())
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })
        // Each button dismisses before calling back; cancel calls nothing.
        val album = contentView.findViewById<Button>(R.id.album)
        val photograph = contentView.findViewById<Button>(R.id.photograph)
        val cancel = contentView.findViewById<Button>(R.id.cancel)
        album.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            callBack.Album()
        })

        photograph.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            callBack.Camera()
        })

        cancel.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })
    }


    /**
     * Called after ShareUtils.share has been invoked from either share row.
     */
    interface ShareCallBack {
        fun onShare()
    }

    /**
     * 分享弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    fun popShare(
        ac: Activity, title: String, content: String, url: String, callBack: ShareCallBack? = null
    ) {

        // 一个自定义的布局，作为显示的内容
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_share,
            null
        )

        // 创建一个PopupWindow
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // Same transparent background as the other popups, so an outside touch can close the share
        // sheet.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))

        // Replaces the WRAP_CONTENT width passed to the constructor with the full getWH width.
        popupWindow.setWidth(Utils().getWH(ac)[0])

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromBottom)

        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        }
        // Passes 0.3f, matching popPay.
        Utils().setBackgroudAlpha(0.3f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })


        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })
        val llWechat = contentView.findViewById<LinearLayout>(R.id.ll_wechat)
        val llWechatMoment =
            contentView.findViewById<LinearLayout>(R.id.ll_wechat_moment)

        val yqm = contentView.findViewById<TextView>(R.id.yqm)
        // Only the first stored user model is used. With an empty result, the yqm view keeps its
        // layout text and the shared content is not changed.
        var userModels = DbflowDataSourceUtils.selectUserModel()
        var contentStr = content
        if (!userModels.isEmpty()) {
            yqm.setText(userModels.get(0).yqm.toString())
            // The invite code is appended to the text handed to ShareUtils, e.g. content "abc"
            // becomes "abc（我的邀请码：" + yqm + "）".
            contentStr = contentStr + "（我的邀请码：" + userModels.get(0).yqm + "）"
        }


        //微信
        llWechat.setOnClickListener(View.OnClickListener {
            // Passes 1.0f before dismiss as well; the dismiss listener passes it again.
            Utils().setBackgroudAlpha(1.0f, ac)
            popupWindow.dismiss()
            // This row passes 0 as the second argument and the moment row passes 1; both pass the
            // same title, the augmented content, Utils.logoUrl and url.
            ShareUtils.share(ac, 0, title, contentStr, Utils.logoUrl, url)
            if (callBack != null){
                callBack.onShare()
            }
        })
        //微信朋友圈
        llWechatMoment.setOnClickListener(View.OnClickListener {
            Utils().setBackgroudAlpha(1.0f, ac)
            popupWindow.dismiss()
            ShareUtils.share(ac, 1, title, contentStr, Utils.logoUrl, url)
            if (callBack != null){
                callBack.onShare()
            }
        })
    }


    /**
     * Its one method is called only after the user presses the confirm button of popPayScore.
     */
    interface PayScore {
        fun onPayScore()
    }

    /**
     * 点券支付
     */
    @SuppressLint("SetTextI18n")
    fun popPayScore(
        ac: Activity, title: String, needScore: String, balance: String, callBack: PayScore
    ) {
        // Closes the soft keyboard before the payment dialog appears.
        Utils().closeKeyBoard(ac)
        val contentView = ac.getLayoutInflater().inflate(
            R.layout.pop_window_pay_score, null
        )
        val popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00ffffff.toInt()))
        // The dialog takes 75% of the getWH width, truncated to an Int.
        popupWindow.setWidth((Utils().getWH(ac)[0] * 0.75).toInt())
        popupWindow.setAnimationStyle(R.style.AnimationFromCenter)

        // Shown straight away; the window was just created, so it cannot already be showing.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        Utils().setBackgroudAlpha(0.5f, ac)
        popupWindow.setOnDismissListener({ Utils().setBackgroudAlpha(1.0f, ac) })
        // 触摸其他区域事件
        contentView.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ view, event ->
            false
        })

        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val tvScore = contentView.findViewById<TextView>(R.id.tv_score)
        val tvMoney = contentView.findViewById<TextView>(R.id.tv_money)
        val btnConfirm = contentView.findViewById<Button>(R.id.btn_confirm)
        val ivDel = contentView.findViewById<ImageView>(R.id.iv_del)

        tvTitle.setText(title)
        // needScore and balance are shown as given, without parsing, e.g. "10" gives "本次使用U币：10".
        tvScore.setText("本次使用U币：$needScore")
        tvMoney.setText("U币剩余：$balance")


        //点击确定
        btnConfirm.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            callBack.onPayScore()
        })

        // The close icon only dismisses; onPayScore is not called.
        ivDel.setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })
    }



}
