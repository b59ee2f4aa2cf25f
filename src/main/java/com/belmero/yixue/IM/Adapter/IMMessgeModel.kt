/*
 * Holds one chat message in mutable nullable fields, each defaulting to zero, an empty string or
 * false, so an instance can be built with no arguments.
 */
package com.belmero.yixue.IM.Adapter

data class IMMessgeModel (
    var id:Int? = 0,
    var messageContent:String? = "",
    var messageSendTime:String? = "",
    var messageSendTimeStr:String? = "",
    var messageStatus:Int? = 0,
    var messageType:Int? =0,
    var messageUnReadCount:Int? =0,
    var receiveId:String? ="",
    var roomId:String? ="",
    var sendId:String? ="",
    var sendUserAvatar:String? ="",
    var receiveUserAvatar:String? ="",
    var sendUserNickName:String? ="",
    var receiveUserNickName:String? ="",
    var isMime:Boolean? = false
        )
