/*
 * Builds a horizontal bar of four tabs. Each tab is a vertical layout holding an icon, a title and
 * a hidden badge. Only the (context, attrs) constructor builds the tabs: initData fills parallel
 * lists of icons, tags and titles, then initView creates one tab per slot and tags each tab with
 * its index. A click reads that index, notifies the listener, then setIndicator resets every tab
 * and highlights the chosen one. Icons and titles are found again by their string tags, so the tag
 * lists must stay aligned with the icon and title lists by position.
 */
package com.belmero.yixue.Utils.NavigationUtils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belmero.yixue.R

class ViewIndicator : LinearLayout, View.OnClickListener {
    /**
     * The tab count must match the four entries initData adds to each list, because initView
     * indexes those lists by position in mIndicators.
     */
    private var mViewCount = 4

    /**
     * Holds tab views by position. Only initView fills them, so on the one-argument constructor
     * setIndicator and setCount would hit null.
     */
    private var mIndicators = arrayOfNulls<View>(mViewCount)

    private var mOnIndicateListener: OnIndicateListener? = null

    private val arrayUnSelectedIcons = ArrayList<Int>()
    private val arraySelectedIcons = ArrayList<Int>()
    private val arrayTitles = ArrayList<Int>()
    private val arrayTAGIcons = ArrayList<String>()
    private val arrayTAGTexts = ArrayList<String>()

    /**
     * These starting colours are replaced in initData, where the unselected colour becomes
     * #999999.
     */
    private var COLOR_UN_SELECT = Color.parseColor("#6A6A6A")
    private var COLOR_SELECT = Color.parseColor("#e84178")

    /**
     * Index of the highlighted tab; onClick ignores clicks on this tab.
     */
    private var mCurIndicator = 0

    private fun createIndicator(
        iconResID: Int,
        stringResID: Int,
        stringColor: Int, iconTag: String,
        textTag: String
    ): View {

        val indicatorLayout = LinearLayout(context)

        indicatorLayout.orientation = VERTICAL
        // Each tab is 124 px tall, and weight 1.0 makes the four tabs share the bar's width
        // equally.
        indicatorLayout.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                124,
                1.0f
            )
        indicatorLayout.gravity = Gravity.CENTER
        indicatorLayout.setBackgroundColor(resources.getColor(R.color.white))



        val icon = ImageView(context)
        icon.tag = iconTag
        val mLayoutParams = LinearLayout.LayoutParams(60, 60, 1.0f)
        icon.layoutParams = mLayoutParams
        icon.setImageResource(iconResID)

        val title = TextView(context)
        // The string tag lets setIndicator find this title again with findViewWithTag.
        title.tag = textTag

        val titleLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        title.layoutParams = titleLayoutParams

        title.setTextColor(stringColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        title.setText(stringResID)

        val tvCount = TextView(context)
        tvCount.tag = "TEXT_COUNT"
        val lpC = LinearLayout.LayoutParams(45, 45)
        // The -123 top margin pulls the badge up over the icon, almost the full 124 px tab height,
        // and the left margin of 30 shifts it right.
        lpC.topMargin = -123
        lpC.leftMargin = 30
        tvCount.layoutParams = lpC
        tvCount.setTextColor(ContextCompat.getColor(context,R.color.color_white))
        tvCount.textSize = 12f
        tvCount.setBackgroundResource(R.drawable.image_cricle_red)
        tvCount.visibility = View.GONE//未读消息默认不可见
        tvCount.gravity = Gravity.CENTER
        indicatorLayout.addView(icon)
        indicatorLayout.addView(title)
        indicatorLayout.addView(tvCount)
        return indicatorLayout
    }

    private fun initView() {

        for (i in mIndicators.indices) {
            //设置每个Indicator的样式、事件
            mIndicators[i] = createIndicator(arrayUnSelectedIcons[i], arrayTitles[i], COLOR_UN_SELECT, arrayTAGIcons[i], arrayTAGTexts[i])
            mIndicators[i]!!.setBackgroundColor(resources.getColor(R.color.white))
            // Replaces any tag with the Int index, which onClick reads back as v.tag as Int.
            mIndicators[i]!!.tag = i
            mIndicators[i]!!.setOnClickListener(this)

            this.addView(mIndicators[i])
        }

    }


    //数据初始化
    fun initData() {
        // The lists are appended to, so a single call fills indices 0 to 3, matching mViewCount of
        // 4.
        mViewCount = 4
        mIndicators = arrayOfNulls(mViewCount)
        arrayUnSelectedIcons.add(R.mipmap.index1_1)
        arrayUnSelectedIcons.add(R.mipmap.index2_1)
        arrayUnSelectedIcons.add(R.mipmap.index3_1)
        arrayUnSelectedIcons.add(R.mipmap.index4_1)
        arrayTAGIcons.add("ICON_1")
        arrayTAGIcons.add("ICON_2")
        arrayTAGIcons.add("ICON_3")
        arrayTAGIcons.add("ICON_4")

        arraySelectedIcons.add(R.mipmap.index1_2)
        arraySelectedIcons.add(R.mipmap.index2_2)
        arraySelectedIcons.add(R.mipmap.index3_2)
        arraySelectedIcons.add(R.mipmap.index4_2)
        arrayTAGTexts.add("TEXT_1")
        arrayTAGTexts.add("TEXT_2")
        arrayTAGTexts.add("TEXT_3")
        arrayTAGTexts.add("TEXT_4")

        arrayTitles.add(R.string.fortune)
        arrayTitles.add(R.string.eight_character_combination)
        arrayTitles.add(R.string.chat)
        arrayTitles.add(R.string.mine)
        COLOR_UN_SELECT = Color.parseColor("#999999")
        COLOR_SELECT = Color.parseColor("#e84178")
    }

    //点击事件
    override fun onClick(v: View) {
        // Without a listener, a click neither notifies anyone nor changes the highlight.
        if (mOnIndicateListener != null) {
            val position = v.tag as Int
            if (mCurIndicator != position) {
                mOnIndicateListener!!.onIndicate(v,position)
                // The listener is called before the highlight moves, so during the callback
                // mCurIndicator still holds the old tab.
                setIndicator(position)
            }
        }
    }

    /**
     * 接口回调
     */
    interface OnIndicateListener {
        fun onIndicate(v: View, which: Int)
    }

    /**
     * 改变指示器的状态
     *
     * @param which
     */
    fun setIndicator(which: Int) {
        // For example, which = 1 gives tab 1 the index2_2 icon and #e84178 text, while the others
        // get their _1 icons and #999999 text. A value of which outside 0..3 throws.
        for(i in mIndicators.indices){
            mIndicators[i]!!.findViewWithTag<ImageView>(arrayTAGIcons[i]).setImageResource(arrayUnSelectedIcons[i])
            mIndicators[i]!!.findViewWithTag<TextView>(arrayTAGTexts[i]).setTextColor(COLOR_UN_SELECT)
        }

        mIndicators[which]!!.findViewWithTag<ImageView>(arrayTAGIcons[which]).setImageResource(
            arraySelectedIcons[which]
        )
        mIndicators[which]!!.findViewWithTag<TextView>(arrayTAGTexts[which]).setTextColor(
            COLOR_SELECT
        )
        mCurIndicator = which
    }

    /**
     * 设置未读消息数,绑定给第3个控件
     *
     * @param count
     */
    fun setCount(count: Int) {
        // The badge exists only on tab index 2. A count of 5 shows "5"; a count of 0 hides the
        // badge but still sets its text to "0".
        val tvCount = mIndicators[2]!!.findViewWithTag<TextView>("TEXT_COUNT")
        tvCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        tvCount.text = "$count"
    }

    /**
     * 设置回调接口
     *
     * @param listener
     */
    fun setOnIndicateListener(listener: OnIndicateListener) {
        this.mOnIndicateListener = listener
    }

    /**
     * Builds no tabs, because initData and initView run only in the other constructor.
     */
    constructor(context: Context) : super(context) {}

    /**
     * Used when the view is inflated from XML. initData must run before initView, because initView
     * reads the lists.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mCurIndicator = 0
        orientation = HORIZONTAL
        initData()
        initView()
    }
}
