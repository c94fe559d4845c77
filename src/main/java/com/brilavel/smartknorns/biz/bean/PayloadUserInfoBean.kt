/*
 * Payload that carries a user's nickname, birthday and sex, all as strings.
 */
package com.brilavel.smartknorns.biz.bean

import com.brilavel.smartknorns.activity.account.model.dto.PayloadDTO

data class PayloadUserInfoBean(val nickname:String,val birthday:String,val sex:String) : PayloadDTO() {
}
