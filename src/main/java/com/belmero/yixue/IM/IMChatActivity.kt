/*
 * Runs a one-to-one chat screen over a Socket.IO connection. Socket callbacks are forwarded as
 * Message codes to mainHandler, which parses the JSON with fastjson, fills in both users' names
 * and avatars, URL-decodes the content and refreshes the adapter. Every outgoing event (initChat,
 * getMessageRecord, sendMessage, sendDeleteMessage, setMessageHadRead) goes through sendMessage,
 * which adds clientSessionId and drops the event while isConnected is false. History is paged with
 * page and isLast: messageTempList keeps every record newest first, and messageList holds the same
 * items oldest first for display. Pictures go through picking, compression and upload, and then
 * one socket message is sent per returned URL.
 */
package com.belmero.yixue.IM

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Adapter.IMChatListAdapter
import com.belmero.yixue.ApiFile.FileCallBack
import com.belmero.yixue.ApiFile.RestFileClient
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.IM.Adapter.IMMessgeModel
import com.belmero.yixue.IM.ClassicsHeader.ClassicsHeader
import com.belmero.yixue.R
import com.belmero.yixue.Utils.ImageSlideShow.ImageZoom
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Toast.ToastManager
import com.belmero.yixue.Utils.Utils
import com.lqr.emoji.EmotionKeyboard
import com.lqr.emoji.IEmotionExtClickListener
import com.lqr.emoji.IEmotionSelectedListener
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.socket.client.Socket

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_im_chat.*

import me.nereo.multi_image_selector.MultiImageSelector

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class IMChatActivity : BaseActivity() {
    //IM相关
    private var isConnected = false //socket 是否建立连接
    /**
     * Set once a history page holds fewer than 10 records. After that sendGetMessageRecord returns
     * without emitting, so pulling down only closes the refresh header.
     */
    private var isLast = false//是否已加载到最后一页 为true时下拉不再请求
    /**
     * Tracks whether mEmotionLayout is showing. The face button flips it, and dispatchTouchEvent
     * sets it to false when it hides the panel.
     */
    private var isShowEmotionKeyboard = false //是否展示表情包
    private var mEmotionKeyboard: EmotionKeyboard? = null //表情
    private var mSocket: Socket? = null //IM 相关
    var messageListAdapter: IMChatListAdapter? = null //聊天的适配器
    /**
     * Stays empty until the socket's first getClientSessionId callback, and later ids are ignored.
     * Every emitted event carries whatever value it holds at that moment.
     */
    private var clientSessionId = ""
    /**
     * Oldest-first list rebuilt from messageTempList on each history page, with live messages
     * appended at the end. The adapter reads this list directly, so each change is followed by a
     * notify call.
     */
    var messageList = ArrayList<IMMessgeModel>()//聊天记录以及消息体
    /**
     * Newest-first master list. History pages are appended to it, passed through
     * IMUtils.removeDuplicate and then reversed into messageList, so an item removed from here
     * does not come back with the next page.
     */
    private val messageTempList = ArrayList<IMMessgeModel>()//解决重复记录的所用 临时
    private var sendId: String? = "" //发送id
    private var sendAvatar = "" //发送人头像
    private var sendNickName = ""//发送人昵称
    var receiveId: String? = "" //接收人id
    private var receiveAvatar = ""//接收人头像
    private var receiveNickName = "" //接收人人昵称

    //图片选择
    private var socketChoosePhotoList = ArrayList<String>()//网络聊天 图片未压缩
    /**
     * Filled from the upload response. "a,b" becomes ["a","b"], and a response without a comma
     * becomes a single entry. sendFileMessage emits one message per entry.
     */
    var urls = ArrayList<String>()//上传图片后 服务器返回的图片原始链接 以,为分隔符

    /**
     * Page number sent with getMessageRecord. mainHandler increments it after each page unless
     * that page was short.
     */
    private var page = 1 //页码 第一页开始

    override fun initLayoutId(): Int {
        return R.layout.activity_im_chat
    }


    /**
     * 选图片
     */
    private fun choosePictures() {
        // Cleared before the picker opens, so the origin list passed to it holds no earlier
        // selection.
        socketChoosePhotoList.clear()
        // Lets the user pick up to 9 photos, with the camera allowed. The result comes back in
        // onActivityResult under request code 1008.
        MultiImageSelector.create().multi()
            .showCamera(true)
            .count(9)
            .selectPhoto(true)
            .setWaterMarkPrivacy(false)
            .origin(socketChoosePhotoList)
            .start(this, 1008)
    }

    /**
     * 初始化列表
     */
    private fun init() {
        // Pulling down loads the next older page. The header is closed at once rather than when
        // the page arrives, and sendGetMessageRecord does nothing once isLast is set or either id
        // is blank.
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh()
                sendGetMessageRecord()
            }
        })
        messageListAdapter = IMChatListAdapter(this, messageList, object : IMChatListAdapter.OnClick {
            override fun onHeadClick(position: Int) {
                // Tapping one's own avatar does nothing, and any other avatar opens
                // FriendDetailActivity for receiveId. isMime must be non-null here or !! throws.
                if (messageList[position].isMime!!) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("id", receiveId)
                showActivity(FriendDetailActivity::class.java, bundle)
            }

            override fun onMsgClick(position: Int) {
                Log.e("sdsdds", "sdsdsdsd===")
                // Builds the gallery list in display order and finds where the tapped image sits
                // in it. Example: for [text, image A, sticker, image B], tapping B gives A index 0
                // and B index 1, so choosePostion is 1 and ImageZoom opens on B. If two images
                // share the same content, the later one's index wins.
                val pictures = ArrayList<String>()
                var choosePostion = -1
                var pictureIndex = -1
                for (p in 0 until messageList.size) {
                    // Only image messages whose content lacks "com.belmero." count as gallery
                    // pictures. Stickers sent from a local path are left out, so pictureIndex
                    // numbers only those gallery images.
                    if (messageList[p].messageType == 2 && !"${messageList[p].messageContent}".contains("com.belmero.")) {
                        pictureIndex = pictureIndex + 1
                        if (messageList[p].messageContent == messageList[position].messageContent) {
                            choosePostion = pictureIndex
                        }
                        pictures.add("${messageList[p].messageContent}")

                    }
                }
                Log.e("sdsdds", "sdsdsdsd===$choosePostion")
                // Stays -1 when the tapped item is a text message or a sticker, so nothing opens.
                if (choosePostion != -1) {
                    ImageZoom.show(this@IMChatActivity, pictures[choosePostion], pictures)
                }
            }

            override fun onMsgLongClick(position: Int) {
                // Only the user's own messages can be deleted.
                if (!messageList[position].isMime!!) {
                    return
                }
                PopUtils.popTwoBtn(
                    this@IMChatActivity,
                    false,
                    "",
                    "确认删除？",
                    "取消",
                    "删除",
                    object : PopUtils.BtnCallBack {
                        override fun confirm() {
                            // The delete is emitted and the item is removed locally right away,
                            // with no wait for a server reply. If the socket is not connected,
                            // only the local removal happens.
                            sendDeleteMessage("${messageList[position].id}")
                            messageTempList.remove(messageList[position]) // or an older page brings it back
                            messageList.removeAt(position)
                            messageListAdapter?.notifyDataSetChanged()
                        }

                        override fun cancel() {
                        }
                    }
                )

            }
        })
        data_list.run {
            layoutManager = LayoutManagerUtils.LinearLayout(this@IMChatActivity, LinearLayout.VERTICAL)
            adapter = messageListAdapter
            messageListAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 初始化聊天
     */
    private fun initChat() {
        try {
            // Names the pair of users this socket chats for. It is called from onConnected.
            val json = JSONObject()
            json.put("sendId", sendId)
            json.put("receiveId", receiveId)
            sendMessage("initChat", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取页面传入的聊天双方信息
     */
    private fun initData() {
        // A missing extra becomes an empty string. A blank sendId or receiveId keeps
        // sendGetMessageRecord from ever requesting history.
        sendId = if (intent.hasExtra("sendId")) intent.getStringExtra("sendId") else ""
        sendAvatar = if (intent.hasExtra("sendAvatar")) intent.getStringExtra("sendAvatar") else ""
        sendNickName = if (intent.hasExtra("sendNickName")) intent.getStringExtra("sendNickName") else ""
        receiveId = if (intent.hasExtra("receiveId")) intent.getStringExtra("receiveId") else ""
        receiveAvatar = if (intent.hasExtra("receiveAvatar")) intent.getStringExtra("receiveAvatar") else ""
        receiveNickName = if (intent.hasExtra("receiveNickName")) intent.getStringExtra("receiveNickName") else ""

        Back.tabBack(this, receiveNickName)
    }

    /**
     * 初始化表情包
     */
    private fun initEmotionKeyboard() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
        mEmotionKeyboard?.bindToContent(ll_content)
        mEmotionKeyboard?.bindToEditText(edt_content)
        mEmotionKeyboard?.setEmotionLayout(mEmotionLayout)
        btn_face.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Showing the panel hides the soft keyboard first and locks the content height, so
                // the message list does not jump while the keyboard closes. Hiding the panel
                // brings the keyboard back.
                isShowEmotionKeyboard = !isShowEmotionKeyboard
                if (isShowEmotionKeyboard) {
                    mEmotionKeyboard?.hideSoftInput()
                    mEmotionLayout.visibility = View.VISIBLE
                    mEmotionKeyboard?.lockContentHeight()//显示表情布局时，历史记录高度不随着键盘的变化变化
                    mEmotionKeyboard?.unlockContentHeightDelayed()
                } else {
                    mEmotionKeyboard?.showSoftInput()
                    mEmotionLayout.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 初始化
     */
    private fun initKeyBoard() {
        mEmotionLayout.attachEditText(edt_content)
        mEmotionLayout.setEmotionAddVisiable(true)
        mEmotionLayout.setEmotionSettingVisiable(true)
        mEmotionLayout.setEmotionExtClickListener(object : IEmotionExtClickListener {
            override fun onEmotionAddClick(view: View) {
                // The add and setting buttons only show a toast.
                Toast.makeText(applicationContext, "add", Toast.LENGTH_SHORT).show()
            }

            override fun onEmotionSettingClick(view: View) {
                Toast.makeText(applicationContext, "setting", Toast.LENGTH_SHORT).show()
            }

        })
        mEmotionLayout.setEmotionSelectedListener(object : IEmotionSelectedListener {
            override fun onEmojiSelected(key: String) {

            }

            override fun onStickerSelected(categoryName: String, stickerName: String, stickerBitmapPath: String) {
                // A sticker is sent at once as an image message whose content is its local file
                // path, with no upload.
                sendLocalFileMessage(stickerBitmapPath)
            }
        })
    }

    /**
     * 按钮监听
     */
    private fun initOnClick() {
        btn_send.setOnClickListener {
            // The input box is not cleared here. mainHandler clears it when the server echoes the
            // user's own message back.
            sendTextMessage()
        }
        btn_image.setOnClickListener {
            choosePictures()
        }

    }

    /**
     * 初始化socket socket客户端
     */
    private fun initSocket() {
        // The server address comes from the yixue.chatUrl system property, with a fixed fallback.
        // Each incoming payload is handed to mainHandler as a string, under what code 2 for
        // history, 3 for a new message and 4 for sensitive words.
        mSocket = SocketIOClient().startExecutor(
            System.getProperty("yixue.chatUrl", "http://203.0.113.10:8112/"),
            object : SocketIOClient.SocketCallBack {
                override fun getClientSessionId(vararg args: Any) {
                    // Only the first session id is kept, and it triggers the first history
                    // request. That request only goes out if onConnected has already set
                    // isConnected.
                    if (clientSessionId.isEmpty()) {
                        clientSessionId = args[0].toString()
                        sendGetMessageRecord()
                    }
                }

                override fun onConnected() {
                    Logger.e("onConnected==")
                    // Set before initChat, because sendMessage drops everything while it is false.
                    isConnected = true
                    initChat()
                }

                override fun receiveMessage(vararg args: Any) {
                    Logger.e("receiveMessage==" + args[0])
                    val message = Message()
                    message.what = 3
                    message.obj = args[0].toString()
                    mainHandler.sendMessage(message)
                }

                override fun receiveMessageHaveSensitiveWords(vararg args: Any) {
                    val message = Message()
                    message.what = 4
                    message.obj = args[0].toString()
                    mainHandler.sendMessage(message)
                }

                override fun receiveMessageRecord(vararg args: Any) {
                    Logger.e("receiveMessageRecord==" + args[0])
                    val message = Message()
                    message.what = 2
                    message.obj = args[0].toString()
                    mainHandler.sendMessage(message)
                }

                override fun receiveMessageUnReadCount(vararg args: Any) {
                    // The unread count is only logged.
                    Logger.e("receiveMessageUnReadCount==" + args[0])
                }
            })
    }

    /**
     * 接收消息 处理handler
     */
    val mainHandler: Handler = object : Handler() {
        // Created with the activity, so handleMessage runs on the main looper and can touch the
        // list and views.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    val str = msg.obj as String
                    // A page arrives as a JSON array and is treated as newest first. Each item
                    // gets both users' names and avatars and is marked isMime when its sendId is
                    // this user's.
                    val list = JSON.parseArray(str, IMMessgeModel::class.java)
                    list?.let {
                        for (item in list) {
                            item.sendUserAvatar = sendAvatar
                            item.sendUserNickName = sendNickName
                            item.receiveUserAvatar = receiveAvatar
                            item.receiveUserNickName = receiveNickName
                            if (item.sendId == sendId) {
                                item.isMime = true
                            }
                            item.messageContent = utf8ToString(item.messageContent)
                            messageTempList.add(item)
                        }
                        messageTempList.let {
                            // Replaced through clear and addAll because messageTempList is a val.
                            val temp = IMUtils.removeDuplicate(it)
                            messageTempList.clear()
                            messageTempList.addAll(temp)
                            messageTempList.let { _ ->
                                messageList.clear()
                                messageList.addAll(messageTempList)

                                // Reversing gives oldest-first order for display.
                                messageList.reverse()
                                messageListAdapter?.notifyDataSetChanged()
                                //第一次进入滚到底部
                                if (page == 1) {
                                    data_list.scrollToPosition(messageList.size - 1)
                                } else if (page == 2) {
                                    data_list.scrollToPosition(messageList.size - 3)
                                } else {
                                    data_list.scrollToPosition(messageList.size - 18)
                                }

                                // page is advanced, then rolled back for a short page. Example:
                                // page 1 returns 10 items, so page becomes 2; page 2 returns 4, so
                                // page stays 2 and isLast becomes true. A full final page sets
                                // nothing, so one more request goes out, and its empty reply ends
                                // paging.
                                page += 1
                                if (list.size < 10) {
                                    //不具备上一页
                                    page -= 1
                                    isLast = true
                                }

                            }
                        }
                    }
                }
                // Only a toast is shown; nothing is added to the list here.
                4 -> {//返回有敏感词汇
                    ToastManager.showShortToast("含有敏感词汇，请检查！")
                }
                3 -> {
                    val str = msg.obj as String
                    val item = JSON.parseObject(str, IMMessgeModel::class.java)
                    item.sendUserAvatar = sendAvatar
                    item.sendUserNickName = sendNickName
                    item.receiveUserAvatar = receiveAvatar
                    item.receiveUserNickName = receiveNickName
                    // Live messages carry their time in messageSendTimeStr, which is copied into
                    // messageSendTime so the comparison below has a value.
                    item.messageSendTime = item.messageSendTimeStr
                    //本人操作
                    if (item.sendId == sendId) {
                        edt_content.setText("")
                        item.isMime = true
                    }
                    //时间处理
                    if (messageList.isNotEmpty()) {
                        // When the previous message has the same send time, this one's time label
                        // is blanked. Example: two messages both at "10:05" leave the second with
                        // "".
                        if (messageList[messageList.size - 1].messageSendTime == item.messageSendTime) {
                            item.messageSendTimeStr = ""
                        }
                    }
                    //转码处理
                    item.messageContent = utf8ToString(item.messageContent)
                    messageList.add(item)
                    messageTempList.add(0, item) // kept when an older page rebuilds the list (newest first)
                    messageListAdapter?.notifyDataSetChanged()
                    data_list.smoothScrollToPosition(messageList.size - 1)
                    // Every live message, the user's own echo included, triggers
                    // setMessageHadRead.
                    setMessageHadRead()
                }

            }
        }
    }

    /**
     * 发送删除信息
     */
    fun sendDeleteMessage(messageId: String) {
        try {
            val json = JSONObject()
            json.put("messageId", messageId)
            sendMessage("sendDeleteMessage", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 发送文件
     */
    fun sendFileMessage() {
        // Nothing is sent when the upload returned no URLs.
        if (urls.isEmpty()) {
            return
        }
        for (item in urls) {
            try {
                val json = JSONObject()
                json.put("sendId", sendId)
                json.put("receiveId", receiveId)
                // Content is URL-encoded before sending, as for text, and mainHandler decodes it
                // again on arrival.
                json.put("messageContent", stringToUtf8(item))
                json.put("messageType", 2)
                sendMessage("sendMessage", json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 获取聊天记录
     */
    private fun sendGetMessageRecord() {
        try {
            // Requires both ids, and also stops once isLast is set.
            if (sendId.isNullOrBlank() || receiveId.isNullOrBlank()) {
                return
            }
            if (isLast) {
                return
            }
            val json = JSONObject()
            json.put("sendId", sendId)
            json.put("receiveId", receiveId)
            json.put("page", page)
            sendMessage("getMessageRecord", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 发送本地文件
     */
    private fun sendLocalFileMessage(path: String) {
        try {
            // An empty sticker path is ignored.
            if (path == "") {
                return
            }
            val json = JSONObject()
            json.put("sendId", sendId)
            json.put("receiveId", receiveId)
            json.put("messageContent", stringToUtf8(path))
            json.put("messageType", 2)
            sendMessage("sendMessage", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 统一调用sokcket 方法
     */
    private fun sendMessage(event: String, jsonObject: JSONObject) {
        // Every event gets the current clientSessionId. While isConnected is false the event is
        // dropped, with no retry or error.
        jsonObject.put("clientSessionId", clientSessionId)
        if (isConnected) {
            synchronized(Any()) {
                mSocket?.emit(event, jsonObject)
            }
        }
    }

    /**
     * 发送文本
     */
    private fun sendTextMessage() {
        try {
            val content = edt_content.text.toString()
            // Empty input is ignored, but whitespace-only text is still sent.
            if (content == "") {
                return
            }
            val json = JSONObject()
            json.put("sendId", sendId)
            json.put("receiveId", receiveId)
            json.put("messageContent", stringToUtf8(content))
            json.put("messageType", 1)
            sendMessage("sendMessage", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 设置已读
     */
    private fun setMessageHadRead() {
        try {
            val json = JSONObject()
            json.put("sendId", sendId)
            json.put("receiveId", receiveId)
            sendMessage("setMessageHadRead", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 上传文件 图片
     */
    private fun uploadPictures() {
        // Called from onActivityResult; an empty selection does nothing.
        if (socketChoosePhotoList.isEmpty()) {
            return
        }

        showLoadingDialog()
        // The loading dialog stays up through compression and upload. It is dismissed on compress
        // error, upload error, empty response and success.
        compressMultiplePicture(socketChoosePhotoList, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMessage: String) {
                dismissLoadingDialog()
                showToast(errorMessage)
            }

            override fun onCompressSuccess(files: List<File>) {
                RestFileClient.instance.upload(files)
                    .enqueue(object : FileCallBack() {
                        override fun onError(call: Call<String>, message: String) {
                            dismissLoadingDialog()
                            showToast(message)
                        }

                        override fun onSuccess(call: Call<String>, response: String, message: String) {
                            if (response == "") {
                                dismissLoadingDialog()
                                return
                            }
                            if (response.contains(",")) {
                                val parts = response.split(",")
                                urls.clear()
                                for (item in parts) {
                                    urls.add(item)
                                }
                            } else {
                                urls.clear()
                                urls.add(response)
                            }
                            dismissLoadingDialog()
                            sendFileMessage()
                        }
                    })
            }
        })
    }

    /**
     * initData runs before initSocket, so both ids are already set when socket callbacks call
     * initChat and sendGetMessageRecord.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Utils().closeKeyBoard(this)//关闭软键盘
        initOnClick()
        initData()
        initSocket()
        init()
        initKeyBoard()
        initEmotionKeyboard()
        // Written as false when the chat opens, and nothing in this class sets it back.
        SPUtils.setShareBoolean("isNeedNotification", false)

    }

    /**
     * 获取 图片处理返回地址
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1008 matches the request code in choosePictures. A cancelled pick or a missing result
        // list leaves everything untouched.
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                val pathList = data?.getStringArrayListExtra("select_result")
                Logger.e("pathList==" + pathList)
                pathList?.let {
                    socketChoosePhotoList.clear()
                    for (i in 0 until it.size) {
                        socketChoosePhotoList.add(it[i])
                    }
                    uploadPictures()
                }
            }

        }
    }

    /**
     * 页面销毁 解除
     */
    override fun onDestroy() {
        super.onDestroy()
        // Disconnects the socket so no more events arrive for this screen.
        mSocket?.disconnect()
    }

    /**
     * 点击其他位置 隐藏表情包
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Releasing a touch above a line set Utils.dp2px(400f) up from index 1 of Utils().getWH
        // hides both the emotion panel and the keyboard, and the event is still passed on.
        // Example: 2000 and 1200 give a limit of 800, so releases with y below 800 hide them.
        if (ev.action == MotionEvent.ACTION_UP) {//手指抬起
            if (ev.y < Utils().getWH(this)[1] - Utils.dp2px(400f)) {
                mEmotionLayout.visibility = View.GONE
                // Hidden here, so the face button's next press shows the panel again.
                isShowEmotionKeyboard = false
                mEmotionKeyboard?.hideSoftInput()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 中文 转utf-8
     */
    fun stringToUtf8(str: String?): String? {
        // URL-encodes with UTF-8, so "你好" becomes "%E4%BD%A0%E5%A5%BD" and a space becomes "+". It
        // returns null if the charset is unsupported.
        var str = str
        try {
            str = URLEncoder.encode(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            str = null
        }
        return str
    }

    /**
     * utf-8 转中文
     */
    fun utf8ToString(str: String?): String? {
        // Reverses stringToUtf8 and turns "+" back into a space. It returns null if the charset is
        // unsupported.
        var str = str
        try {
            str = URLDecoder.decode(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            str = null
        }
        return str
    }
}
