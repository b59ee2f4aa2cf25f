/*
 * An EditText that shows a clear icon at its right edge while it is focused and not empty, and
 * empties itself when that icon is tapped. It installs itself as its own focus, touch and text
 * listener, while the overridden setters keep callers' listeners in fields that get forwarded to.
 * A back-key release is reported through OnSoftKeyboardDownListener.
 */
package com.belmero.yixue.View

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.belmero.yixue.R

class DeleteEditView : AppCompatEditText, View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private var rightIcon: Drawable?= null
    /**
     * Listeners given by callers; the view stays the real listener and forwards events to these.
     */
    private var outsideTouchListener:View.OnTouchListener?= null
    private var outsideFocusListener:View.OnFocusChangeListener?= null

    interface OnSoftKeyboardDownListener{
        fun down()
    }
    var listener: OnSoftKeyboardDownListener?= null

    var textWatcher:CustomTextWatcher?= null

    interface CustomTextWatcher {
        /**
         * Called after the text of the edit view has changed.
         */
        fun afterTextChanged( s: Editable?)
    }
    constructor(context: Context) : super(context) {

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){

        initView()
    }
    private  fun  initView(){
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        rightIcon = compoundDrawables[2]
        if (rightIcon == null) {
            rightIcon =
                ContextCompat.getDrawable(context, R.mipmap.edt_del)
        }
        //为了方便的进行计算我们需要设置drawable的bounds属性;在点击的时候事件的时候需要进行对图片事件进行处理
        rightIcon?.setBounds(
            0,
            0,
            rightIcon?.intrinsicWidth!!,
            rightIcon?.intrinsicHeight!!
        )
        compoundDrawablePadding = 0
        //添加对焦点变化和手指触摸的监听
        super.setOnFocusChangeListener(this)
        super.setOnTouchListener(this)
        //添加对编辑框内容改变的监听
        addTextChangedListener(this)
        // Replaces any padding from XML with dp_16 on both sides and zero top and bottom; this
        // paddingRight also places the tap zone in onTouch.
        setPadding(
            resources.getDimension(R.dimen.dp_16).toInt(), 0, resources.getDimension(
                R.dimen.dp_16
            ).toInt(), 0
        )
    }
    //隐藏或者显示图标
    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) rightIcon else null
        val compoundDrawables = compoundDrawables
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            right,
            compoundDrawables[3]
        )
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing through setText("") comes back here with empty text and hides the icon.
        setClearIconVisible(isFocused && !TextUtils.isEmpty(s))
        if (textWatcher != null){
            textWatcher?.afterTextChanged(s)
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(text))
        if (outsideFocusListener != null){
            outsideFocusListener?.onFocusChange(view, hasFocus)
        }

    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener?.down()
            }
            // super still runs, but false is returned regardless, so the back key keeps reaching
            // the IME and normal key handling.
            super.onKeyPreIme(keyCode, event)
            return false
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouch(
        view: View?,
        event: MotionEvent?
    ): Boolean {
        if (compoundDrawables[2] != null) {
            // The tap zone is everything right of the icon's left edge: with width 600,
            // paddingRight 40 and a 48-wide icon, any x above 512 hits. The whole gesture there is
            // consumed, but the text is cleared only on ACTION_UP.
            if (event?.x!! > width - paddingRight - rightIcon?.intrinsicWidth!!) {
                if (event.action == MotionEvent.ACTION_UP ) {
                    setText("")
                }
                return true
            }
        }
        // Returning false lets EditText's own touch handling move the cursor and selection.
        return outsideTouchListener != null && outsideTouchListener?.onTouch(view, event)!!
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        outsideFocusListener = l
    }

    override fun setOnTouchListener(l: OnTouchListener) {
        outsideTouchListener = l
    }



}
