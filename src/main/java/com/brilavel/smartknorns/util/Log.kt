package com.brilavel.smartknorns.util

/**
 * App logger over android.util.Log. The config, mina and openfire logs carry their own tag
 * prefix so that one flow can be followed in the log.
 */
object Log {

    fun d(tag: String, msg: Any?) {
        android.util.Log.d(tag, msg.toString())
    }

    fun e(tag: String, msg: Any?) {
        android.util.Log.e(tag, msg.toString())
    }

    fun configDLog(tag: String, msg: Any?) {
        android.util.Log.d("config_$tag", msg.toString())
    }

    fun configELog(tag: String, msg: Any?) {
        android.util.Log.e("config_$tag", msg.toString())
    }

    fun minaELog(tag: String, msg: Any?) {
        android.util.Log.e("mina_$tag", msg.toString())
    }

    fun openfireELog(tag: String, msg: Any?) {
        android.util.Log.e("openfire_$tag", msg.toString())
    }
}
