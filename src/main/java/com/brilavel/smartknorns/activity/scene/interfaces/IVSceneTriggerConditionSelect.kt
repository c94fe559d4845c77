/*
 * Defines the view callbacks a presenter uses to show the selection list, set its title and fill
 * in the options and starting values.
 */
package com.brilavel.smartknorns.activity.scene.interfaces

import java.util.ArrayList

interface IVSceneTriggerConditionSelect {

    fun listDataLayoutShow()
    fun setDefaultData(title: String)
    fun initData(
        listData: ArrayList<String>,
        defaultSelect: String,
        defaultValue: String,
        isShowSaveAndDelayLayout: Boolean,
        isShowClickDialog: Boolean,
        any: Any?
    )

}
