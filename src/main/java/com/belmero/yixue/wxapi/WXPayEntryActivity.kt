package com.belmero.yixue.wxapi

/** WeChat Pay's callback screen; handles results as [WXEntryActivity] does (MessageEvent 2001). */
class WXPayEntryActivity : WXEntryActivity()
