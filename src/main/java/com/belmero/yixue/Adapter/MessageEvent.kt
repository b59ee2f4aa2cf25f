/*
 * Carries a message's id, title and content, and string() joins them with "=" after a fixed
 * prefix.
 */
package com.belmero.yixue.Adapter

data class MessageEvent(
        var msgId: Int? = 0,
        var msgTitle: String? = "",
        var msgContent: String? = ""
){
        fun string():String{
                return "传递内容为:$msgId=${msgTitle}=${msgContent}"
        }
}
