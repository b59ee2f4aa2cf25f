/*
 * Holds the character range, click type and object id of one joined message segment.
 */
package com.belmero.yixue.Adapter

data class IndexModel(
    var startIndex:Int = 0,
    var endIndex:Int = 0,
    var clickType:Int = 0,
    var ObjId:Int? = 0,
)
