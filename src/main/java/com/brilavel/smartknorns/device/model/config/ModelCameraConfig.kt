/*
 * Immutable data class grouping seven string values of a camera configuration.
 */
package com.brilavel.smartknorns.device.model.config

data class ModelCameraConfig(
    val server: String,
    val product: String,
    val action: String,
    val imei: String,
    val deviceid: String,
    val did: String,
    val erroecode: String
)
