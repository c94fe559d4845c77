/*
 * Pairs a state code with a message, both non-null strings, as immutable value data.
 */
package com.brilavel.smartknorns.biz.bean

data class ResponseBaseBean @JvmOverloads constructor(val stateCode: String, val message: String){
}
