/*
 * Header for a request body; all four fields, isCommon included, are plain strings.
 */
package com.brilavel.smartknorns.biz.bean

data class RequestBodyHeader(
    val vendorId: String,
    val userName: String,
    val platform: String,
    val isCommon: String
)
