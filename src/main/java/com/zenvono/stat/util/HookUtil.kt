package com.zenvono.stat.util

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import com.zenvono.libx.Logger

object HookUtil {

    /**
     * Creates the named Application, attaches it to the current base context as the framework does,
     * puts it where the framework holds the process's Application and calls its onCreate. A failure
     * is logged.
     */
    fun makeApplication(context: Context, className: String) {
        try {
            val base = (context as? ContextWrapper)?.baseContext ?: context
            val app = Class.forName(className).getDeclaredConstructor().newInstance() as Application
            Application::class.java.getDeclaredMethod("attach", Context::class.java)
                .apply { isAccessible = true }.invoke(app, base)

            val activityThread = Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentActivityThread").invoke(null)
            setField(activityThread, "mInitialApplication", app)
            val loadedApk = Application::class.java.getDeclaredField("mLoadedApk").get(app)
            setField(loadedApk, "mApplication", app)

            app.onCreate()
        } catch (e: Exception) {
            Logger.info("makeApplication $className failed: $e")
        }
    }

    private fun setField(target: Any, name: String, value: Any) {
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
