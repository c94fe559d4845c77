/*
 * Models a titled group of local files with selection and visibility flags.
 */
package com.brilavel.smartknorns.model.bean

import java.util.ArrayList

data class LocalFileBean(var title:String,
                         var isSelector:Boolean,
                         var isShow:Boolean,
                         var childList: ArrayList<ChildLocalFileBean>) {
    /**
     * A child's isSelector is separate from its group's isSelector, and nothing here keeps the two
     * consistent.
     */
    data class ChildLocalFileBean(var name:String,var filePath: String,var fileCreateTime:Long,var fileFormat: String,var isSelector:Boolean)
}
