/*
 * Immutable record pairing a view with an action name and a press time.
 */
package com.brilavel.smartknorns.model.bean

import android.view.View

data class ControlRecordBean(val view: View, val actionName: String, val pressTime: Long) {

}
