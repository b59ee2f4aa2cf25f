/*
 * Holds one feedback entry; the adapter treats empty reply fields as no reply.
 */
package com.belmero.yixue.Adapter

data class FeedbackRecordModel(

    var feedback:String? = "",
    var feedbackTime:String? = "",
    var reply:String? = "",
    var replyTime:String? = "",
)
