/*
 * Holds one set of product credentials, account login, QR key, token and environment flags.
 */
package com.brilavel.smartknorns.database.model

data class OemInfo(
        var productKey:String,
        var productSecret: String,
        var isDevEnv:Boolean,
        var userId: String,
        var password: String,
        var qrKey: String,
        var token:String,
        var isInternational:Boolean
)
