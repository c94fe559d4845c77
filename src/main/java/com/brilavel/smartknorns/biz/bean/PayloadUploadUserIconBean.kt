/*
 * Payload that holds one string value for a user icon upload.
 */
package com.brilavel.smartknorns.biz.bean

import com.brilavel.smartknorns.activity.account.model.dto.PayloadDTO

data class PayloadUploadUserIconBean(val data:String) : PayloadDTO(){}
