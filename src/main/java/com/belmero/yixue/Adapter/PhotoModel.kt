/*
 * Mutable record pairing a nullable id and photo URL, both defaulting empty.
 */
package com.belmero.yixue.Adapter

data class PhotoModel(
        var id: String? = "",
        var photoUrl: String? = ""
)
