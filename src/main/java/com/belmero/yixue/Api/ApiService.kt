/*
 * Declares the server's HTTP endpoints as a Retrofit interface, each under the "api" path prefix,
 * and each returns a Call<String> that carries the raw response body for the caller to parse. Most
 * calls are form-encoded POSTs that send a caller-built map as fields, getBanner and
 * getPushFriendList send their map as a GET query, and upload sends one multipart part. The nested
 * ApiName object holds a string label for most methods, usually the method's own name. Method
 * names often differ from the server paths, so search by the method to find the path.
 */
package com.belmero.yixue.Api

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * 接口
 */
interface ApiService {

    /**
     * The prefix is a const so that it can sit inside annotation arguments as "$api/…". The paths
     * have no leading slash, so Retrofit adds them to the base URL's path rather than to the host
     * root.
     */
    companion object {
        /**
         * 接口路径前缀
         */
        public const val api:String="api";
    }

    /*
    *版本升级检测
     */
    @POST("$api/version")
    @FormUrlEncoded
    fun appVersion(@FieldMap params: Map<String, String>): Call<String>

    /*
    *版本升级检测(后台的)
     */
    @POST("$api/appVersionCount")
    @FormUrlEncoded
    fun appVersionCount(@FieldMap params: Map<String, String>): Call<String>

    /*
   *   验证码
    */
    @POST("$api/sendmsg")
    @FormUrlEncoded
    fun getVerCode(@FieldMap params: Map<String, String>): Call<String>

    /**
     * 登录
     */
    @POST("$api/Login")
    @FormUrlEncoded
    fun Login(@FieldMap params: Map<String, String>): Call<String>


    /*
     * 用户缓存信息加载
    */
    @POST("$api/getUserInfo")
    @FormUrlEncoded
    fun getUserInfo(@FieldMap params: Map<String, String>): Call<String>


    /*
    * 上传文件
    * */
    @Multipart
    @POST("$api/UpImg")
    fun upload(@Part file: MultipartBody.Part?): Call<String>

    /*
    *用户信息修改
    * */
    @POST("$api/updateInfo")
    @FormUrlEncoded
    fun updateUserInfo(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取首页轮播图
    * */
    @GET("$api/getBanner")
    fun getBanner(@QueryMap params: Map<String, String>): Call<String>


    /*
    *获取首页运势图片
    * */
    @POST("$api/getHomeMokuaiInfo")
    @FormUrlEncoded
    fun getHomeFortuneImages(@FieldMap params: Map<String, String>): Call<String>

    /*
   *获取支付方式列表
   * */
    @POST("$api/getpaytypelist1")
    @FormUrlEncoded
    fun getPayList(@FieldMap params: Map<String, String>): Call<String>

    /*
   *创建预支付订单
   * */
    @POST("$api/payment1")
    @FormUrlEncoded
    fun createOrder(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取默认参测信息
    * */
    @POST("$api/getDefaultPoint")
    @FormUrlEncoded
    fun getDefaultPoint(@FieldMap params: Map<String, String>): Call<String>

    /*
   *分享获取U币
   * */
    @POST("$api/GetInvitationPoint")
    @FormUrlEncoded
    fun getShareGetUcoin(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取历史记录列表
    * */
    @POST("$api/getrecordlist1")
    @FormUrlEncoded
    fun getRecordList(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 获取贝兆会历史列表
    * */
    @POST("$api/getEachOtherJiluList")
    @FormUrlEncoded
    fun getBZHRecordList(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 获取贝兆会历史详情
    * */
    @POST("$api/getEachOtherJilu")
    @FormUrlEncoded
    fun getBZHRecordDetail(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 爱情运势  共参图片
    * */
    @POST("$api/EachOther")
    @FormUrlEncoded
    fun bzEachOther(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 爱情运势  应用场景背景图
    * */
    @POST("$api/getEachOtherBg")
    @FormUrlEncoded
    fun getEachOtherBackImage(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 爱情运势  获取预扣
    * */
    @POST("$api/getEachOtherPoint")
    @FormUrlEncoded
    fun getNeedUCoin(@FieldMap params: Map<String, String>): Call<String>


    /*
    *获取爱情感应分
    * */
    @POST("$api/getjifeneach")
    @FormUrlEncoded
    fun getBZHTypeScore(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取五行运势感应
    * */
    @POST("$api/getjifen")
    @FormUrlEncoded
    fun getTypeScore(@FieldMap params: Map<String, String>): Call<String>

    /*
    *分享触发
    * */
    @POST("$api/share")
    @FormUrlEncoded
    fun share(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取用户未读数据
    * */
    @POST("$api/getUnReadCount")
    @FormUrlEncoded
    fun getMessageUnReadCount(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取消息列表
    * */
    @POST("$api/getMessage")
    @FormUrlEncoded
    fun getMessage(@FieldMap params: Map<String, String>): Call<String>

    /*
    *修改感应分
    * */
    @POST("$api/setPoint")
    @FormUrlEncoded
    fun setPoint(@FieldMap params: Map<String, String>): Call<String>

    /*
   *用户反馈
   * */
    @POST("$api/feedback")
    @FormUrlEncoded
    fun feedback(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 专家回复列表
    * */
    @POST("$api/getReply")
    @FormUrlEncoded
    fun getFeedbackRecord(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取默认框架下的默认用户列表
    * */
    @POST("$api/getusers")
    @FormUrlEncoded
    fun getUsers(@FieldMap params: Map<String, String>): Call<String>

    /*
    *修改用户
    * */
    @POST("$api/postupduser")
    @FormUrlEncoded
    fun postUpdateUser(@FieldMap params: Map<String, String>): Call<String>

    /*
   *删除用户
   * */
    @POST("$api/postdeluser")
    @FormUrlEncoded
    fun postDeleteUser(@FieldMap params: Map<String, String>): Call<String>

    /*
   *修改默认用户
   * */
    @POST("$api/updatedefaultuser")
    @FormUrlEncoded
    fun updateDefaultUser(@FieldMap params: Map<String, String>): Call<String>

    /*
   *新增用户
   * */
    @POST("$api/postadduser")
    @FormUrlEncoded
    fun postAddUser(@FieldMap params: Map<String, String>): Call<String>

    /*
   *新增他人
   * */
    @POST("$api/postotheruser")
    @FormUrlEncoded
    fun postOtherUser(@FieldMap params: Map<String, String>): Call<String>

    /*
   *设置默认用户
   * */
    @POST("$api/postdefault")
    @FormUrlEncoded
    fun postDefault(@FieldMap params: Map<String, String>): Call<String>

    /*
   *添加好友
   * */
    @POST("$api/addFriend")
    @FormUrlEncoded
    fun addFriend(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取好友列表
    * */
    @POST("$api/getFriends")
    @FormUrlEncoded
    fun getFriendList(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取推荐好友列表
    * */
    @GET("$api/getTuijian")
    fun getPushFriendList(@QueryMap params: Map<String, String>): Call<String>

    /*
    *搜索好友
    * */
    @POST("$api/postSearchUser")
    @FormUrlEncoded
    fun getSearchFriendList(@FieldMap params: Map<String, String>): Call<String>

    /*
    *获取好友信息
    * */
    @POST("$api/getFriendInfo")
    @FormUrlEncoded
    fun getFriendInfo(@FieldMap params: Map<String, String>): Call<String>

    /*
   *删除好友
   * */
    @POST("$api/deleteFriend")
    @FormUrlEncoded
    fun delFriend(@FieldMap params: Map<String, String>): Call<String>

    /*
    *同意好友申请
    * */
    @POST("$api/addFriend")
    @FormUrlEncoded
    fun agreeFriend(@FieldMap params: Map<String, String>): Call<String>

    /*
   *获取U币消费记录
   * */
    @POST("$api/getJifenJilu")
    @FormUrlEncoded
    fun getUcoinRecordList(@FieldMap params: Map<String, String>): Call<String>

    /*
    * 接口名称
    * */
    object ApiName {
        // These are plain vals, not const, so they cannot appear in annotations. Nothing ties a
        // label to a path, so renaming a method does not update its label.
        val appVersion = "appVersion"
        val appVersionCount = "appVersionCount"
        // The property is lower-case, but its value keeps the capital L of the Login method and
        // the api/Login path.
        val login = "Login"
        val getBanner = "getBanner"
        // Labels the method that posts to api/getHomeMokuaiInfo.
        val getHomeFortuneImages = "getHomeFortuneImages"
        val getMessage = "getMessage"
        val getMessageUnReadCount = "getMessageUnReadCount"
        // Labels the call to api/getusers, whose path is all lower-case.
        val getUsers = "getUsers"
        val postAddUser = "postDelUser"
        val postUpdateUser = "postUpdateUser"
        val postDeleteUser = "postDeleteUser"
        val updateDefaultUser = "updateDefaultUser"
        val postOtherUser = "postOtherUser"
        val postDefault = "postDefault"
        val getTypeScore = "getTypeScore"
        // Labels the call to api/getrecordlist1.
        val getRecordList = "getRecordList"
        // The BZH list and detail labels go with api/getEachOtherJiluList and
        // api/getEachOtherJilu.
        val getBZHRecordList = "getBZHRecordList"
        val getBZHRecordDetail = "getBZHRecordDetail"
        // Labels the call to api/EachOther.
        val bzEachOther = "bzEachOther"
        val getEachOtherBackImage = "getEachOtherBackImage"
        // Labels the call to api/getEachOtherPoint.
        val getNeedUCoin = "getNeedUCoin"
        // Labels the call to api/getjifeneach, which sits beside getTypeScore's api/getjifen.
        val getBZHTypeScore = "getBZHTypeScore"
        val share = "share"
        val getUserInfo = "getUserInfo"
        val updateUserInfo = "updateUserInfo"
        val setPoint = "setPoint"
        val feedback = "feedback"
        // Labels the call to api/getReply.
        val getFeedbackRecord = "getFeedbackRecord"
        val getFriendList = "getFriendList"
        // Labels the GET call to api/getTuijian, whose map goes into the query string.
        val getPushFriendList = "getPushFriendList"
        // Labels the call to api/postSearchUser.
        val getSearchFriendList = "getSearchFriendList"
        val getFriendInfo = "getFriendInfo"
        // addFriend and agreeFriend both post to api/addFriend, so only the label tells the two
        // apart.
        val addFriend = "addFriend"
        // Labels the call to api/deleteFriend.
        val delFriend = "delFriend"
        val agreeFriend = "agreeFriend"
        // getPayList and createOrder post to api/getpaytypelist1 and api/payment1.
        val getPayList = "getPayList"
        val createOrder = "createOrder"
        val getDefaultPoint = "getDefaultPoint"
        // Labels the call to api/getJifenJilu.
        val getUcoinRecordList = "getUcoinRecordList"
        // Labels the call to api/sendmsg.
        val getVerCode = "getVerCode"
        // Labels the call to api/GetInvitationPoint.
        val getShareGetUcoin = "getShareGetUcoin"
    }


}
