package com.brilavel.smartknorns.util

/**
 * Flags shared between screens.
 */
object ParameterConfigure {

    /**
     * True while the current camera has a firmware update.
     */
    var currentCameraIsHaveNewVersion = false
}
