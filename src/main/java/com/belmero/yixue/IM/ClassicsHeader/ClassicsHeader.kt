package com.belmero.yixue.IM.ClassicsHeader

import android.content.Context

/**
 * The chat screen's pull-down header: SmartRefreshLayout's classic header.
 */
class ClassicsHeader(context: Context) : com.scwang.smart.refresh.header.ClassicsHeader(context)
