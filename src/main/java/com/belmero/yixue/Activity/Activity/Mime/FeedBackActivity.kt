/*
 * Collects free-text feedback and sends it to the feedback endpoint. The title bar's right action
 * opens the record list. initView wires the title bar and the submit button, and the button calls
 * feedback. feedback checks the text, shows a loading dialog and sends the text under key "con".
 * Both callbacks dismiss the dialog, and only success closes the screen.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R

class FeedBackActivity : BaseActivity() {
    /**
     * 点击按钮
     */
    private fun initOnClick() {
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            feedback()
        }
    }

    private fun feedback() {
        val edt = findViewById<EditText>(R.id.edt)
        val edtContent = edt.text.toString()
        // Only an exactly empty field is rejected, so text made only of spaces is still sent.
        if ("" == edtContent) {
            showToast("说点什么吧")
            return
        }
        showLoadingDialog()
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["con"] = edtContent
        NetRequest.request(ApiService.ApiName.feedback, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("反馈成功，我们会及时处理!")
                // The screen closes only after a successful send; on error it stays open so the
                // text can be sent again.
                finish()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this@FeedBackActivity, "意见反馈", "反馈记录", 0, 0, object : Back.RightCallBack {
            override fun onClick() {
                showActivity(FeedBackRecordActivity::class.java)
            }

        })
        initOnClick()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_feed_back
    }
}
