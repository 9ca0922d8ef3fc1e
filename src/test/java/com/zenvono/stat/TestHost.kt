package com.zenvono.stat

import com.zenvono.libx.HttpX
import com.zenvono.reportserver.ReportServer
import com.zenvono.stat.net.IBridge
import com.zenvono.stat.util.OtherApplication
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The host's part, as a game app would give it: a bridge to the report server and the params. */
const val REQUEST = "/api/services/media_report/report/request"
const val RESULT = "/api/services/media_report/report/result"

fun bridgeTo(baseUrl: String, initUk: String = "uk-init") = object : IBridge {
    override val initUk = initUk
    override val loginUk = "uk-login"
    override val baseUrl = baseUrl
}

fun allParams() = hashMapOf(
    "CHANNEL" to "store", "OAID" to "oaid-1",
    "T_APPID" to "1001",
    "GDT_ID" to "2002", "GDT_KEY" to "gdt-key",
    "H_APPID" to "3003", "H_APPNAME" to "game",
    "K_APPID" to "4004", "K_APPNAME" to "game",
    "BD_APPID" to "5005", "BD_APPNAME" to "game"
)

/**
 * Waits, ten seconds at most, until the server has seen count requests on path, then until HttpX
 * has run all that was queued before, and returns the requests on path.
 */
fun ReportServer.await(path: String, count: Int): List<ReportServer.Request> {
    val end = System.currentTimeMillis() + 10_000
    while (requests().count { it.path == path } < count && System.currentTimeMillis() < end) {
        Thread.sleep(20)
    }
    val drained = CountDownLatch(1)
    HttpX.post(url() + "drain", emptyMap<String, Any>(), object : HttpX.IPlainTextResult {
        override fun onResult(data: String) = drained.countDown()
        override fun onError(code: Int, msg: String) = drained.countDown()
    })
    drained.await(10, TimeUnit.SECONDS)
    return requests().filter { it.path == path }
}

/** What the SDK stand-in with this tag was told. */
fun told(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** Statistics and the channels are objects that outlive a test: this is a new launch of the app. */
fun newLaunch() {
    listOf("isInitialized" to false, "isReported" to false, "statCount" to 0).forEach { (name, value) ->
        Statistics::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }
    OtherApplication.callOnCreates.clear()
}
