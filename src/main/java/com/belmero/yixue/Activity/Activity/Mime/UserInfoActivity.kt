/*
 * Shows and edits the user's profile. On start it fills the fields from the first locally stored
 * user record and falls back to the logo image when there is no record or no avatar. Taps open
 * pickers for avatar, gender and birthday, and birthplace comes back as an EventBus message after
 * ChooseCityActivity. Saving runs as a chain: initUpload validates, uploadImg compresses and
 * uploads the avatar if one was picked, and uploadInfo posts the fields with the returned image
 * URL. getUserInfoToSave then fetches the server copy, stores it locally, calls setPoint and
 * closes the screen. avatarFile is the only shared state; onActivityResult writes it and uploadImg
 * reads it.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.CallBack
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Api.RestClient
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.PopUtils
import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.io.File

/**
 * filename:   UserInfoActivity
 */
class UserInfoActivity : BaseActivity() {
    /*
   个人资料
    */
    private var avatarFile: File? = null

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init()
        initOnClick()
        Back.setHeaderActivity(this, tv_action_bar)
        initUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result is treated as "nothing picked", so the earlier avatarFile stays in place
        // and the preview is left unchanged.
        val file = CameraAlbumUtils.onActivityResult(requestCode, resultCode, data)
        if (file != null) {
            avatarFile = file
            // The local file is previewed at once, both as the round avatar and as the background,
            // before anything is uploaded.
            ImageLoaderManager.loadCircleImage(this, avatarFile!!.absolutePath, iv_avatar)
            ImageLoaderManager.loadImage(this, avatarFile!!.absolutePath, iv_avatar_back)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_user_info


    }

    //点击事件
    private fun initOnClick() {
        iv_bar_left.setOnClickListener {
            finish()
        }
        tv_bar_left_title.text = "个人资料"
        iv_avatar.setOnClickListener {
            PopUtils.popPhotoChoose(this@UserInfoActivity, object : PopUtils.ImageCallBack {
                override fun Album() {
                    CameraAlbumUtils.album(this@UserInfoActivity)
                }

                override fun Camera() {
                    CameraAlbumUtils.camera(this@UserInfoActivity)
                }
            })
        }

        tv_sex.setOnClickListener {
            PopUtils.popGenderChoose(this@UserInfoActivity, object : PopUtils.SexCallBack {
                override fun sex(sex: String) {
                    // The chosen text is later mapped to a number in uploadInfo, where "男" becomes
                    // 1 and any other value becomes 2.
                    tv_sex.text = sex
                }
            })
        }

        tv_birthday.setOnClickListener {
            PopUtils.popYMDHS(this@UserInfoActivity, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_birthday.text = time
                }
            })
        }

        tv_birthplace.setOnClickListener {
            // The chosen city does not come back through onActivityResult; it arrives in
            // getEventBusMessage.
            showActivity(ChooseCityActivity::class.java)
        }

        tv_save.setOnClickListener {
            initUpload()
        }
    }

    private fun initUpload() {
        val name = edt_name.text.toString()
        val sex = tv_sex.text.toString()
        val date = tv_birthday.text.toString()
        val address = tv_birthplace.text.toString()
        // The branches are checked in order, so only the first empty field gets a toast. Nickname
        // is not checked here but is checked again in uploadInfo.
        when {
            name == "" -> showToast("请输入姓名")
            sex == "" -> showToast("请选择性别")
            date == "" -> showToast("请选择生辰")
            address == "" -> showToast("请选择出生地")
            else -> uploadImg()
        }
    }

    //从本地数据库读取用户信息
    private fun initUserInfo() {
        // Only the first stored record is read; any further rows are ignored.
        var listUserModels = DbflowDataSourceUtils.selectUserModel()
        if (listUserModels.isNotEmpty()) {
            var mUserModel = listUserModels[0]
            ImageLoaderManager.loadCircleImage(this, mUserModel.head, iv_avatar)
            ImageLoaderManager.loadImage(this, mUserModel.head, iv_avatar_back)
            when {
                // A null or empty head URL replaces the images loaded just above with the bundled
                // logo.
                mUserModel.head.isNullOrEmpty() -> {
                    ImageLoaderManager.loadCircleMipmapImage(this, R.mipmap.logo, iv_avatar)
                    ImageLoaderManager.loadMipmapImage(this, R.mipmap.logo, iv_avatar_back)
                }
                else -> {
                    ImageLoaderManager.loadCircleImage(this, mUserModel.head, iv_avatar)
                    ImageLoaderManager.loadImage(this, mUserModel.head, iv_avatar_back)
                }
            }
            edt_nickname.setText(mUserModel.nickname)
            edt_sign.setText(mUserModel.signature)
            edt_name.setText(mUserModel.name)
            // Stored sex 1 shows "男" and 2 shows "女". Any other number leaves tv_sex unchanged, so
            // it stays empty unless a gender was set before.
            var sex = mUserModel.sex.toString().toInt()
            if (sex==1)
                tv_sex.text = "男"
            else if (sex==2)
                tv_sex.text = "女"
            tv_birthday.text = mUserModel.birthday
            tv_birthplace.text = mUserModel.city
            tv_phone.text = mUserModel.tel
            tv_code.text=mUserModel.yqm
        }else{
            ImageLoaderManager.loadMipmapImage(this, R.mipmap.logo, iv_avatar_back)
            ImageLoaderManager.loadCircleMipmapImage(this, R.mipmap.logo, iv_avatar)
        }
    }


    /**

    上传图片 &&　上传数据
     */
    private fun uploadImg() {
        // The loading dialog opens here, and every failure path further down the chain dismisses
        // it.
        showLoadingDialog()
        if (avatarFile == null) {
            // With no new avatar picked, an empty string is sent as the head URL.
            uploadInfo("")
            return
        }
        var list: ArrayList<String> = ArrayList()
        // The single path is wrapped in a list because the compressor takes a list; only files[0]
        // is uploaded afterwards.
        list.add(avatarFile!!.absolutePath)
        compressMultiplePicture(list, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                if (list.isEmpty()) return
                RestClient.instance.upload(files[0]).enqueue(object : CallBack() {
                    override fun onError(call: Call<String>, message: String) {
                        dismissLoadingDialog()
                        showToast(message)
                    }

                    override fun onSuccess(call: Call<String>, data: String, message: String) {
                        // The upload response body is used as the head URL for the profile update.
                        uploadInfo(data)
                    }
                })
            }

            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

    /**
     * This repeats the field checks, adding nickname, because it can be reached after an
     * asynchronous upload. Each early return must dismiss the dialog that uploadImg opened.
     */
    fun uploadInfo(url: String) {
        var nickName = edt_nickname.text.toString()
        var sign = edt_sign.text.toString()
        var name = edt_name.text.toString()
        var sex = tv_sex.text.toString()
        var date = tv_birthday.text.toString()
        var address = tv_birthplace.text.toString()
        if(nickName.isEmpty()){
            dismissLoadingDialog()
            showToast("请输入昵称")
            return
        }
        if(name.isEmpty()){
            dismissLoadingDialog()
            showToast("请输入姓名")
            return
        }
        if(sex.isEmpty()){
            dismissLoadingDialog()
            showToast("请选择性别")
            return
        }
        if(date.isEmpty()){
            dismissLoadingDialog()
            showToast("请选择生辰")
            return
        }
        if(address.isEmpty()){
            dismissLoadingDialog()
            showToast("请选择出生地")
            return
        }
        var param = mutableMapOf<String, Any?>()
        param["head"] = url

        param["nickname"] = nickName
        param["signature"] = sign
        param["name"] = name
        // "男" maps to 1 and every other label maps to 2, so an unexpected label would be saved as
        // 2.
        param["sex"] = if (sex == "男") 1 else 2
        param["birthday"] = date
        param["city"] = address
        // Invite code, phone and verification code are always sent as empty strings from this
        // screen.
        param["yqm"] = ""
        param["tel"] = ""
        param["yzm"] = ""
        NetRequest.request(ApiService.ApiName.updateUserInfo, param, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                // The dialog stays open through this second request and is dismissed inside
                // getUserInfoToSave.
                getUserInfoToSave()
            }
        })
    }

    private fun getUserInfoToSave() {
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // If parsing yields null, the dialog is dismissed but no toast is shown, nothing
                // is stored and the screen stays open.
                var mUserModel = JSON.parseObject(data, UserModel::class.java)
                if (mUserModel != null) {
                    // The server copy, not the values typed here, becomes the local record that
                    // initUserInfo reads next time.
                    DbflowDataSourceUtils.insertUserModel(mUserModel)
                    showToast("编辑成功")
                    // setPoint is fired without waiting, so finish runs at once regardless of its
                    // outcome.
                    setPoint()
                    finish()
                }
            }

            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })
    }

    private fun setPoint() {
        // No callback is passed, so the result of this request is not handled here.
        NetRequest.request(ApiService.ApiName.setPoint, null)
    }

    /*
        选择的城市EventBus返回
        */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun getEventBusMessage(messageEvent: MessageEvent) {
        var msgId = messageEvent.msgId
        // Only message id 2003, the city choice, is acted on; all other ids are ignored.
        when (msgId) {
            2003 -> tv_birthplace.text = messageEvent.msgTitle
        }
    }
}
