/*
 * Adds a new quick-query record or edits or deletes an existing one, depending on whether the
 * launching intent carries an "Id" extra. In edit mode the name, birthday and city fields are
 * prefilled from intent extras, and the title bar gets a delete action behind a confirmation
 * popup. The confirm button sends either an add request or an update request through NetRequest,
 * and each request closes the screen when it succeeds. The birthday comes from a date-time picker
 * popup, and the city comes back from ChooseCityActivity as an EventBus message.
 */
package com.belmero.yixue.Activity.Activity.Fortune

import android.os.Bundle
import android.view.View
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import kotlinx.android.synthetic.main.activity_add_fast_select.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class AddFastSelectActivity : BaseActivity() {

    /**
     * Record id from the intent; an empty string means add mode, and any other value means edit
     * mode, so every later branch depends on it.
     */
    private var id = ""

    override fun initLayoutId(): Int {
        return R.layout.activity_add_fast_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 这部分是活动数据传递过来的判断
        id = if (intent.hasExtra("Id")) {
            // If "Id" is present but does not hold a String, getStringExtra returns null and the
            // !! throws.
            intent.getStringExtra("Id")!!
        } else {
            ""
        }
        // The id must be read before these calls, because the title bar, the confirm button and
        // the prefill all branch on it.
        initBack()
        initOnClick()
        initData()

    }

    private fun initBack() {
        // Add mode gets a title only, while edit mode also gets a red right-hand delete action.
        if (id == "") {
            Back.tabBack(this, "快捷查询")
        } else {
            // 这部分是删除
            Back.tabBack(this, "快捷查询", "删除", R.color.color_red, 0, object : Back.RightCallBack {
                override fun onClick() {
                    // Deletion happens only on "确定"; cancel does nothing.
                    PopUtils.popTwoBtn(
                        this@AddFastSelectActivity,
                        true,
                        "温馨提示",
                        "确定删除该记录？",
                        "取消",
                        "确定",
                        object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                deleteData()
                            }

                            override fun cancel() {

                            }
                        })
                }
            })
        }
    }

    private fun initData() {
        // 这部分是传说数据，所以是编辑
        if (id == "") {
            // Add mode starts with empty fields.
            return
        }
        // Edit mode prefills from the "Name", "Birthday" and "Address" extras supplied by the
        // caller.
        edt_name.setText(intent.getStringExtra("Name"))
        // 这部分是获取姓名
        tv_birthday.text = intent.getStringExtra("Birthday")
        tv_birthplace.text = intent.getStringExtra("Address")
    }

    private fun initOnClick() {
        // 这部分是点击
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The same button creates a record when there is no id and updates the record when
                // there is one.
                if (id == "") {
                    addData()
                } else {
                    updateData()
                }
            }
        })
        // 这部分是时间选择
        tv_birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PopUtils.popYMDHS(this@AddFastSelectActivity, object : PopUtils.TimeCallBack {
                     override fun confrim(time: String) {
                         // The picked time string is shown as is and later sent unchanged as
                         // "birthday".
                         tv_birthday.text = time

                     }
                })
            }
        })
        tv_birthplace.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The city is not returned as an activity result; it arrives through
                // getEventBusMessage with msgId 2003.
                showActivity(ChooseCityActivity::class.java)
            }
        })

    }

    private fun addData() {
        val name = edt_name.text.toString()
        val birthday = tv_birthday.text.toString()
        val birthPlace = tv_birthplace.text.toString()
        // All three fields must be non-blank; a whitespace-only name is rejected with a toast and
        // nothing is sent.
        if (name.isBlank() || birthday.isBlank() || birthPlace.isBlank()) {
            showToast("请先完善信息~")
            return
        }
        // The request keys are name, birthday and city, and the birthplace text is sent under
        // "city".
        val dataMap = mutableMapOf<String, Any>()
        dataMap["name"] = name
        dataMap["birthday"] = birthday
        dataMap["city"] = birthPlace
        NetRequest.request(ApiService.ApiName.postAddUser, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("添加成功")
                // The screen closes only on success; on error it stays open with the server
                // message shown.
                finish()
            }
        })

    }


    private fun deleteData() {
        showLoadingDialog()
        val dataMap = mutableMapOf<String, Any>()
        // The delete request needs only the record id, sent as "userid".
        dataMap["userid"] = id
        // 这部分是删除这个东东
        NetRequest.request(ApiService.ApiName.postDeleteUser, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("删除成功")
                finish()
            }
        })
    }



    private fun updateData() {
        val name = edt_name.text.toString()
        val birthday = tv_birthday.text.toString()
        val birthPlace = tv_birthplace.text.toString()
        if (name.isBlank() || birthday.isBlank() || birthPlace.isBlank()) {
            showToast("请先完善信息~")
            return
        }
        showLoadingDialog()
        val dataMap = mutableMapOf<String, Any>()
        // This builds the same fields as addData, plus "userid" to identify which record to
        // update.
        dataMap["userid"] = id
        dataMap["name"] = name
        dataMap["birthday"] = birthday
        dataMap["city"] = birthPlace
        NetRequest.request(ApiService.ApiName.postUpdateUser, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("编辑成功")
                finish()
            }
        })

    }

    // 这部分是城市选择
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessage(messageEvent: MessageEvent) {
        // Only msgId 2003 (a city choice) is handled; any other event is ignored.
        when (messageEvent.msgId) {
            2003 -> {
                // 选择地址的时候就是用这东西传值，城市信息
                tv_birthplace.text = messageEvent.msgTitle }
        }
    }

}
