package com.belmero.yixue.Api

/**
 * Default user-facing text for a server failure. It is mutable and shared across the whole
 * package.
 */
var msg: String = "服务器异常!"
