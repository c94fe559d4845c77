/*
 * Pairs an Android view with a mutable activation flag and an encode string.
 */
package com.brilavel.smartknorns.model.bean

import android.view.View

data class CloudEncodeBean(var view: View, var isActivated: Boolean, var encode: String);
