package com.belmero.yixue.Utils.WeChatAliPayUtils

/** The map Alipay's payV2 returns: resultStatus ("9000" is paid), result and memo. */
class AliPayResult(rawResult: Map<String, String>?) {
    /**
     * A null map or a missing key gives an empty string, never null.
     */
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""
}
