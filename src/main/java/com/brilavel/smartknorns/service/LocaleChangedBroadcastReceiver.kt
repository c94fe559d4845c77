/*
 * Receives system broadcasts and logs each intent's action, returning early on a null intent; the
 * locale-changed action has an empty branch, so no broadcast triggers further work.
 */
package com.brilavel.smartknorns.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.brilavel.smartknorns.util.Log

class LocaleChangedBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = "LocaleChangedBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent==null){
            return
        }

        Log.d(TAG,"监听到的系统事件："+intent.action)


        when (intent.action) {
            // 系统语言切换，当前不做处理
            Intent.ACTION_LOCALE_CHANGED -> {

            }
        }


    }
}
