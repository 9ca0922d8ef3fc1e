/*
 * An Application whose onCreate, after the framework's own, runs every callback queued in the
 * shared callOnCreates list in the order they were added.
 */
package com.zenvono.stat.util

import android.app.Application

/**
 * 替换后的 Application，onCreate 时执行排队的 SDK 初始化
 */
class OtherApplication : Application() {

    interface CallOnCreate {
        fun call(app: Application)
    }

    override fun onCreate() {
        super.onCreate()
        callOnCreates.forEach { it.call(this) }
    }

    companion object {
        val callOnCreates = ArrayList<CallOnCreate>()
    }
}
