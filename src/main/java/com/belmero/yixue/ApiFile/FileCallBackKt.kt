@file:JvmName("FileCallBackKt")

package com.belmero.yixue.ApiFile

/**
 * Shared top-level var, read as the error text when a call fails or has no usable body; changing
 * it changes every later error message.
 */
var msg = "服务器异常！"
