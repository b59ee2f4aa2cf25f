/*
 * Formats, parses and compares dates as fixed-pattern strings for display. Most current-time
 * helpers reset the shared calendar field before reading it, so each call reflects the clock at
 * that moment; the getNowTime* methods read each field from a fresh Calendar instead. The FORMAT_*
 * fields fix the patterns and are reused across methods: getTime(String) builds on getCurrentTime,
 * and getCurrentAndWeekTime appends getWeek(null). Parsing helpers either throw ParseException or,
 * as in compareDate and getDays, catch the failure and return false or 0.
 */
package com.belmero.yixue.Utils

import android.annotation.SuppressLint
import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    val FORMAT_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val FORMAT_DATE_AP = SimpleDateFormat("yyyy-MM-dd aa", Locale.CHINESE)
    val FORMAT_DATE_SIMPLE = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    val FORMAT_DATE_DETAIL = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val FORMAT_DATE_TIME = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
    val FORMAT_DATE_HOUR = SimpleDateFormat("HH:mm", Locale.CHINA)

    /**
     * getCurrentDayTime, getCurrentTime, getCurrentAndWeekTime, getCurrentHourTime and getWeek
     * each overwrite this before reading it, so no value carries over between calls.
     */
    private var calendar: Calendar ?= Calendar.getInstance()

    fun compareDate(DATE1: String, DATE2: String):Boolean {
        Log.e("ddddd","====="+DATE1+"============"+DATE2)

        val df = SimpleDateFormat("yyyy-MM-dd")
        var compareResult=false

        try {
            val dt1 = df.parse(DATE1)
            val dt2 = df.parse(DATE2)

            // True when DATE2 is on or after DATE1: "2024-05-01" then "2024-05-02" gives true, and
            // equal dates also give true; an unparsable date skips this and leaves compareResult
            // false.
            if (dt2.time >= dt1.time) {
                Log.e("ddddd","====="+dt2.time+"============"+dt1.time+"dt1在dt2后")
                compareResult=true;
            } else {
                compareResult=false;
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return compareResult
    }

    /**
     * yyyyMMdd 转为 yyyy-MM-dd
     */
    fun dateToDATE(str: String): String? {
        // Expects at least eight characters in yyyyMMdd order, so "20240315" becomes "2024-03-15";
        // a shorter string makes substring throw, and characters past the eighth are dropped.
        val year: String = str.substring(0, 4)
        val month: String = str.substring(4, 6)
        val day: String = str.substring(6, 8)
        return "$year-$month-$day"
    }

    /**
     * 程序中指定显示问候语
     */
    fun getCurrentDayTime(): String {
        var str=""
        calendar =Calendar.getInstance()
        val hour = calendar!!.get(Calendar.HOUR_OF_DAY)
        // Branches are tested in order, so each bound only excludes what earlier branches took:
        // hours 5 to 7 give 早上, 12 to 13 give 中午, and both 0 and 22 to 23 give 深夜. HOUR_OF_DAY is
        // 0 to 23, so every hour sets str.
        when {
            hour == 0 -> str="深夜"
            hour in 1..4 -> str="凌晨"
            hour < 8 -> str="早上"
            hour < 12 -> str="上午"
            hour < 14 -> str="中午"
            hour < 17 -> str="下午"
            hour < 19 -> str="傍晚"
            hour < 22 -> str="晚上"
            hour < 24 -> str="深夜"
        }

        return str
    }

    /**
     * 格式化日期
     */
    fun formatDate(format: SimpleDateFormat, calendar: Calendar): String {
        return format.format(calendar.getTime())
    }

    /**
     * 当前日期
     */
    fun getCurrentTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE, calendar!!)
    }

    /**
     * 当前日期加星期
     */
    fun getCurrentAndWeekTime(): String {
        calendar = Calendar.getInstance()
        // getWeek(null) reads a fresh calendar, giving for example "2024年05月01日周三".
        return formatDate(FORMAT_DATE_SIMPLE, calendar!!) + getWeek(null)
    }

    /**
     * 当前小时
     */
    fun getCurrentHourTime(): String {
        calendar = Calendar.getInstance()
        return formatDate(FORMAT_DATE_HOUR, calendar!!)
    }

    /**
     * 当前星期
     */
    fun getWeek(date: Date?): String {
        val weeksArray = arrayListOf<String>("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        var week = ""
        calendar = Calendar.getInstance()
        if (date != null) calendar!!.setTime(date)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeksArray
        // directly; the check keeps the index at 0 or above.
        week = weeksArray[if (calendar!!.get(Calendar.DAY_OF_WEEK) - 1 < 0) 0 else calendar!!.get(Calendar.DAY_OF_WEEK) - 1]
        return week
    }



    fun getTime(date: Long): String {
        return FORMAT_DATE_DETAIL.format(Date(date))
    }

    fun getShortTime(date: Long): String {
        return FORMAT_DATE_HOUR.format(Date(date))
    }

    @Throws(ParseException::class)
    fun getTime(date: String): Long {
        // Prefixes today's date from getCurrentTime, so "08:30" becomes today's 08:30 in
        // milliseconds; the input must be HH:mm, or ParseException is thrown.
        return FORMAT_DATE_DETAIL.parse(getCurrentTime().toString() + " " + date).getTime()
    }

    @Throws(ParseException::class)
    fun getNormalTime(date: String): Long {
        // Unlike getTime(String), this takes a full "yyyy-MM-dd HH:mm" string.
        return FORMAT_DATE_DETAIL.parse(date).getTime()
    }

    /**
     * 当前年月日(返回格式：2017-03-31)
     */
    fun getNowTimeYMD(): String? {
        var time = ""
        val nowY = Calendar.getInstance().get(Calendar.YEAR) //得到年
        var nowM = Calendar.getInstance().get(Calendar.MONTH) + 1 //得到月，因为从0开始的，所以要加1
        val nowD = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) //得到天
        // Single-digit months and days get a leading zero, so month 3 and day 7 give "2024-03-07".
        time = if (nowM <= 9) {
            nowY.toString() + "-" + "0" + nowM
        } else {
            nowY.toString() + "-" + nowM
        }
        time = if (nowD <= 9) {
            time + "-" + "0" + nowD
        } else {
            "$time-$nowD"
        }
        return time
    }


    /**
     * 当前年月日(返回格式：2017-03-31 18:09)
     */

    fun getNowTimeYMDHM(): String? {
        var time = ""
        val nowY = Calendar.getInstance().get(Calendar.YEAR)//得到年
        var nowM = Calendar.getInstance().get(Calendar.MONTH) + 1//得到月，因为从0开始的，所以要加1
        val nowD = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)//得到天
        val nowH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)//得到时
        val nowF = Calendar.getInstance().get(Calendar.MINUTE)//得到分
        // Uses the same padding as getNowTimeYMD, carried on to hour and minute, so 9:05 appends "
        // 09:05".
        time = if (nowM <= 9) {
            "$nowY-0$nowM"
        } else {
            nowY.toString() + "-" + nowM
        }
        time = if (nowD <= 9) {
            time + "-" + "0" + nowD
        } else {
            time + "-" + nowD
        }
        time = if (nowH <= 9) {
            "$time 0$nowH"
        } else {
            time + " " + nowH
        }
        time = if (nowF <= 9) {
            "$time:0$nowF"
        } else {
            "$time:$nowF"
        }
        return time
    }

    /**
     * 当前年月日(返回格式：2017-03-31 18:09:30)
     */
    fun getNowTimeYMDHMS(): String? {
        var time = ""
        val nowY = Calendar.getInstance().get(Calendar.YEAR)//得到年
        var nowM = Calendar.getInstance().get(Calendar.MONTH) + 1//得到月，因为从0开始的，所以要加1
        val nowD = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)//得到天
        val nowH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)//得到时
        val nowF = Calendar.getInstance().get(Calendar.MINUTE)//得到分
        val nowS = Calendar.getInstance().get(Calendar.SECOND)//得到秒
        time = if (nowM <= 9) {
            "$nowY-0$nowM"
        } else {
            nowY.toString() + "-" + nowM
        }
        time = if (nowD <= 9) {
            time + "-" + "0" + nowD
        } else {
            time + "-" + nowD
        }
        time = if (nowH <= 9) {
            "$time 0$nowH"
        } else {
            time + " " + nowH
        }
        time = if (nowF <= 9) {
            "$time:0$nowF"
        } else {
            "$time:$nowF"
        }
        // Every field is padded to two digits, so second 4 appends ":04".
        time = if (nowS <= 9) {
            "$time:0$nowS"
        } else {
            "$time:$nowS"
        }
        return time
    }


    /**
     * 计算间隔天数
     * @param time1 最前面的天 时间
     * @param time2 最后面的天 时间
     */
    fun getDays(time1: String, time2: String): Long {
        var day: Long
        var hour: Long
        var min: Long
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var diff: Long=0 // 时间间隔，相差的毫秒数
        try {
            // Both dates are pinned to midnight, so only the calendar days count; if either parse
            // fails, the method returns 0.
            val date1=  format.parse("$time1 00:00:00")
            val date2 = format.parse("$time2 00:00:00")
            diff = date2.time - date1.time
        } catch (e: Exception) {
          return 0
        }

        // 计算差多少天
        day = diff / (24 * 60 * 60 * 1000)
        // 计算差多少小时
        hour = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)
        // 计算差多少分钟
        min = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)
        //输出结果
        try {
            // hour and min only feed this printed text; the method returns day alone.
            val strTime: String = "$day" + "天" + hour + "小时" + min + "分"
            System.out.println(strTime)
        } catch (e: Exception) {
            return 0
        }

        return day
    }


    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun strToDate(date: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Appending midnight means "2024-03-01" yields the start of that day in the default time
        // zone; a malformed date throws ParseException.
        val parsed: Date = simpleDateFormat.parse(date+" 00:00:00")
        return parsed.time
    }

}
