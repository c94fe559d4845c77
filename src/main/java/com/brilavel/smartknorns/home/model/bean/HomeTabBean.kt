package com.brilavel.smartknorns.home.model.bean

/**
 * data class HomeTabBean to store tab name / tab id
 */
data class HomeTabBean (var tabName: String, var tabId: String)
