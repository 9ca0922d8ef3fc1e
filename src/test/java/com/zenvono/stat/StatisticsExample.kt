package com.zenvono.stat

import android.app.ActivityThread
import com.zenvono.reportserver.ReportServer
import com.zenvono.stat.util.OtherApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The host's part, as a game app does it: start, then each event once. Run by the README's example
 * command; it asserts nothing and prints what each SDK stand-in and the report server were told.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val server = ReportServer()
        val app = RuntimeEnvironment.getApplication()

        Statistics.init(app, allParams(), bridgeTo(server.url()), "")
        server.await(RESULT, 5)
        Statistics.login("player", "u1", "")
        Statistics.register("player", "u1", "")
        Statistics.payment("order-1", 6.0, "card", "")
        Statistics.onEvent("create_role", mapOf("role_id" to "r1", "role_name" to "hero"), "")
        Statistics.onEvent("role_level_up", mapOf("role_level" to "2"), "")
        Statistics.onEvent("open_shop", mapOf("shop" to "s1"), "")
        Statistics.onResume(app)
        Statistics.onPause(app)
        Statistics.onDestroy(app)
        server.await(RESULT, 20)

        println("--- the report server received:")
        server.requests().filter { it.path != "/drain" }.forEach { println(it) }
        println("--- the process's Application is an OtherApplication: ${ActivityThread.currentApplication() is OtherApplication}")
        server.stop()
    }
}
