/*
 * Drives Statistics end to end under Robolectric against a local ReportServer and reads back what
 * each SDK class logged through told. Each test begins as a fresh launch with a new server. init
 * is then given either an action id, which posts results directly, or an empty one, which first
 * sends one request per channel and reports after the answers. server.await waits for a count of
 * requests on a path and then drains HttpX's single worker, so later assertions see every earlier
 * post and its callback.
 */
package com.zenvono.stat

import android.app.ActivityThread
import com.zenvono.reportserver.ReportServer
import com.zenvono.stat.net.IBridge
import com.zenvono.stat.net.StatApiCore
import com.zenvono.stat.util.OtherApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    private lateinit var server: ReportServer
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Resets the static Statistics state first, because it outlives a single test.
        newLaunch()
        server = ReportServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * By default every channel gets all its params, and the bridge has a known init_uk.
     */
    private fun init(actionId: String, params: HashMap<String, String> = allParams(), initUk: String = "uk-init") {
        Statistics.init(app, params, bridgeTo(server.url(), initUk), actionId)
    }

    @Test
    fun initWithActionIdStartsEveryChannelAndReplacesTheApplication() {
        // A given action id A1 means nothing is asked of the server: five results go out, one per
        // channel, and each carries A1.
        init("A1")
        val results = server.await(RESULT, 5)

        assertEquals(0, server.requests().count { it.path == REQUEST })
        results.forEach { assertEquals("A1", it.body.getString("action_id")) }
        // Results are read in arrival order, and the one at index 1 must carry the GDT key in its
        // data.
        assertTrue(results[1].body.getJSONArray("data").toString().contains("gdt-key"))
        assertTrue(ActivityThread.currentApplication() is OtherApplication)
        // Only AppLog's init lines are compared, and its other lines are ignored.
        assertEquals(listOf("init 1001 store uri=0 play=true logger=true ab=false autoStart=true"),
            told("AppLog").filter { it.startsWith("init") })
        assertEquals(listOf("init 4004 game store oaid=oaid-1 debug=true", "onAppActive"), told("TurboAgent"))
        assertEquals(listOf("init 2002 gdt-key", "logAction START_APP {\"audience_type\":0}"), told("GDTAction"))
        assertEquals(listOf("debug", "init 3003 game store", "onLaunchApp"), told("GismSDK"))
        assertEquals(listOf("init 5005 game"), told("BaiduAction").filter { it.startsWith("init") })
        // Without the permission, Baidu is told request code 1024 with -1, PackageManager's
        // PERMISSION_DENIED.
        assertTrue(told("BaiduAction").contains("onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [-1]"))

        Statistics.onResume(app)
        Statistics.onPause(app)
        Statistics.onDestroy(app)
        // drop(2) skips TurboAgent's init and onAppActive lines. The exact remaining list shows
        // that onDestroy adds nothing there.
        assertEquals(listOf("onPageResume", "onPagePause"), told("TurboAgent").drop(2))
        // After the three lifecycle calls, GismSDK's last line must be onExitApp.
        assertEquals("onExitApp", told("GismSDK").last())
    }

    @Test
    fun grantedPhoneStateIsReportedToBaidu() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE")
        init("A1")
        server.await(RESULT, 5)

        // Once the shadow grants the permission, the result becomes 0, which is
        // PERMISSION_GRANTED.
        assertTrue(told("BaiduAction").contains("onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]"))
    }

    @Test
    fun aChannelWithIncompleteParamsIsSkippedAndTheOthersStart() {
        // Without K_APPNAME the TurboAgent channel, which uses the K_ params, never starts. The
        // Application is still replaced, and each other channel starts once.
        init("A1", allParams().apply { remove("K_APPNAME") })
        // Four results, not five, because the skipped channel reports nothing.
        server.await(RESULT, 4)

        assertTrue(ActivityThread.currentApplication() is OtherApplication)
        assertEquals(emptyList<String>(), told("TurboAgent"))
        assertEquals(1, told("GismSDK").count { it.startsWith("init") })
        assertEquals(1, told("BaiduAction").count { it.startsWith("init") })
        // Lifecycle calls also leave a skipped channel untouched.
        Statistics.onResume(app)
        Statistics.onPause(app)
        assertEquals(emptyList<String>(), told("TurboAgent"))
    }

    @Test
    fun initWithEmptyActionIdAsksTheServerFirst() {
        // An empty action id makes init ask first, sending five activation requests with action 1.
        init("")
        val requests = server.await(REQUEST, 5)
        val results = server.await(RESULT, 5)

        requests.forEach {
            assertEquals(1, it.body.getInt("action"))
            assertEquals("uk-init", it.body.getString("init_uk"))
            assertEquals(false, it.body.getBoolean("is_passive"))
        }
        // On a fresh install, the first activation says it has not been reported yet.
        assertEquals(false, requests[0].body.getBoolean("is_reported"))
        // The ids are compared as sets, so only which ids the server handed out matters, not their
        // order.
        assertEquals(requests.map { actionIdOf(it) }.toSet(), results.map { it.body.getString("action_id") }.toSet())
        assertTrue(ActivityThread.currentApplication() is OtherApplication)

        // A second launch in the same process. Every request after the first launch's five must
        // say is_reported true, even though newLaunch set the isReported field back to false.
        newLaunch()
        init("")
        server.await(REQUEST, 10).drop(5).forEach { assertEquals(true, it.body.getBoolean("is_reported")) }
    }

    @Test
    fun loginRegisterAndPaymentCarryTheirKeysAndChannelMaps() {
        init("A1")
        server.await(RESULT, 5)
        Statistics.login("name", "u1", "")
        Statistics.register("name", "u1", "")
        Statistics.payment("o1", 6.0, "card", "")
        Statistics.login("name", "u1", "L1")
        // The three calls with an empty id send five requests each, 15 in all. The login with L1
        // sends none.
        val requests = server.await(REQUEST, 15)
        // 25 results: 5 from init, 5 for each of the three calls that asked, and 5 for the L1
        // login. drop(5) removes init's five.
        val results = server.await(RESULT, 25).drop(5)

        // requests[i * 5] is the first request of the i-th call: login is action 4 with login_uk,
        // register is 2 with ucid, and payment is 3 with order_sn.
        assertEquals(listOf(4 to "uk-login", 2 to "u1", 3 to "o1"), listOf(
            "login_uk", "ucid", "order_sn").mapIndexed { i, key ->
            requests[i * 5].body.getInt("action") to requests[i * 5].body.getString(key)
        })
        requests.forEach { assertEquals(false, it.body.getBoolean("is_passive")) }
        // Results carrying L1 come from the last login, which asked nothing. The rest must match,
        // in order, the ids the server answered.
        val (given, asked) = results.partition { it.body.getString("action_id") == "L1" }
        assertEquals(listOf(4, 4, 4, 4, 4), given.map { it.body.getInt("action") })
        assertEquals(requests.map { actionIdOf(it) }, asked.map { it.body.getString("action_id") })
        // GDT's payment result is the action-3 result whose data array has five entries, and it
        // must include the order number.
        val gdtPayment = asked.first { it.body.getInt("action") == 3 && it.body.getJSONArray("data").length() == 5 }
        assertTrue(gdtPayment.body.getJSONArray("data").toString().contains("\"o1\""))
    }

    @Test
    fun callsBeforeAFinishedInitStartItAgainAndReportPassively() {
        // The host knows its init_uk only when login starts init again, and then not for the fifth
        // channel: the server answers is_report 0 to the other activations.
        var asked = 0
        Statistics.init(app, allParams(), object : IBridge by bridgeTo(server.url()) {
            // asked counts every read of initUk, so reads 1 to 5, taken by the first init, and
            // reads from 10 onward are empty.
            override val initUk get() = if (++asked in 6..9) "uk-init" else ""
        }, "")
        server.await(REQUEST, 5)

        // With no result posted, no channel starts.
        assertEquals(0, server.requests().count { it.path == RESULT })
        assertEquals(emptyList<String>(), told("TurboAgent"))

        Statistics.login("name", "u1", "")
        // After the login, the ten new requests are five activations (action 1) from the restarted
        // init and the login's five, each marked passive.
        val requests = server.await(REQUEST, 15).drop(5)
        assertEquals(5, requests.count { it.body.getInt("action") == 1 })
        requests.filter { it.body.getInt("action") == 4 }.forEach { assertEquals(true, it.body.getBoolean("is_passive")) }
        // Nine results: the four activations that had an init_uk and the five logins.
        assertEquals(9, server.await(RESULT, 9).size)
        // Once all five have answered, the queued starts run; a started channel does not start again.
        assertEquals("init 2002 gdt-key", told("GDTAction")[0])
        // Baidu's activation got is_report 0, so Baidu is never started.
        assertEquals(emptyList<String>(), told("BaiduAction").filter { it.startsWith("init") })
        Statistics.login("name", "u1", "")
        // The second login sends five more activation requests, ten with action 1 in all.
        assertEquals(10, server.await(REQUEST, 20).count { it.body.getInt("action") == 1 })
    }

    @Test
    fun unreadableAnswersAndErrorsStillReportWithAnEmptyId() {
        // Under the missing/ base every answer is an error or unreadable, yet each result is still
        // posted there.
        Statistics.init(app, allParams(), bridgeTo(server.url() + "missing/"), "")
        val results = server.await("/missing$RESULT", 5)

        results.forEach { assertEquals("", it.body.getString("action_id")) }
        // TurboAgent still starts with an empty action id.
        assertEquals(listOf("init 4004 game store oaid=oaid-1 debug=true", "onAppActive"), told("TurboAgent"))

        val answers = mutableListOf<Pair<Boolean, String>>()
        // A non-JSON body and one without data both report with an empty id. Only is_report
        // exactly 1 is true, so 0 gives false together with X.
        AppReportCallback({ report, id -> answers.add(report to id) }).apply {
            onResult("not json")
            onResult("{}")
            onResult("{\"data\":{\"is_report\":0,\"action_id\":\"X\"}}")
        }
        assertEquals(listOf(true to "", true to "", false to "X"), answers)

        // The activation that got no answer is still the first one on the next launch.
        newLaunch()
        init("")
        assertEquals(false, server.await(REQUEST, 5)[0].body.getBoolean("is_reported"))
    }

    @Test
    fun paymentReachesEachSdkWithItsOwnScaling() {
        init("A1")
        server.await(RESULT, 5)
        // The amount 12.345 shows each SDK's own scaling.
        Statistics.payment("o1", 12.345, "card", "P1")
        server.await(RESULT, 10)

        // Baidu gets hundredths rounded: 1234.5 becomes 1235.
        assertEquals("logAction PURCHASE {\"purchase_money\":1235}", told("BaiduAction").last())
        // GDT gets the amount as text, plus value 1234.5, which is hundredths without rounding.
        assertEquals("logAction PURCHASE {\"PAYAMOUNT\":\"12.345\",\"PAYTYPE\":\"card\",\"ORDERID\":\"o1\",\"value\":1234.5,\"name\":\"card\"}",
            told("GDTAction").last())
        // GameReportHelper gets a whole 12 and empty type, name and id, which is why the runs of
        // spaces appear.
        assertEquals("onEventPurchase    1 card ¥ true 12", told("GameReportHelper").last())
        // Gism's amount is a float and prints as 12.345.
        assertEquals("onEvent {event=pay, pay_success=true, pay_amount=12.345}", told("GismSDK").last())
        assertEquals("onPay 12.345", told("TurboAgent").last())
    }

    @Test
    fun customEventsReachTheirSdks() {
        init("A1")
        server.await(RESULT, 5)
        // The role events reach each SDK's own role calls. open_shop reaches only AppLog, as
        // onEventV3 with its params as JSON.
        Statistics.onEvent("create_role", mapOf("role_id" to "r1", "role_name" to "hero"), "")
        Statistics.onEvent("role_level_up", mapOf("role_level" to "7"), "")
        Statistics.onEvent("open_shop", mapOf("shop" to "s1"), "")

        assertEquals(listOf("logAction CREATE_ROLE", "logAction UPGRADE"), told("BaiduAction").takeLast(2))
        assertEquals(listOf("onGameCreateRole hero", "onGameUpgradeRole 7"), told("TurboAgent").takeLast(2))
        // This list is compared whole, so init logged nothing to GameReportHelper.
        assertEquals(listOf("onEventCreateGameRole r1", "onEventUpdateLevel 7"), told("GameReportHelper"))
        assertEquals("onEventV3 open_shop {\"shop\":\"s1\"}", told("AppLog").last())
        // A role_level_up without role_level throws instead of being skipped.
        assertThrows(NoSuchElementException::class.java) { Statistics.onEvent("role_level_up", emptyMap(), "") }
    }

    @Test
    fun theOlderProtocolAsksWhetherToReport() {
        // These calls skip Statistics.init, so StatApiCore's bridge is set directly.
        StatApiCore.init(bridgeTo(server.url()))
        val answers = mutableListOf<Triple<Boolean, String, Boolean>>()
        val done = CountDownLatch(3)
        // appReportV2 answers with (report, action id, pay flag). The server's answers here give
        // true, AID1, true, and then false, AID2 for appReport.
        GDTActionStats.appReportV2(2, 3, "2002") { report, id, pay -> answers.add(Triple(report, id, pay)); done.countDown() }
        GDTActionStats.appReport(2, 1, "") { report, id -> answers.add(Triple(report, id, false)); done.countDown() }
        // Switching to the missing/ base makes the third call fail, which gives true with an empty
        // id and false.
        StatApiCore.init(bridgeTo(server.url() + "missing/"))
        GDTActionStats.appReportV2(2, 3, "2002") { report, id, pay -> answers.add(Triple(report, id, pay)); done.countDown() }
        // The latch counts three callbacks, which run on HttpX's thread.
        done.await(10, TimeUnit.SECONDS)

        // The answers keep the call order because the single worker runs the posts one by one.
        assertEquals(listOf(Triple(true, "AID1", true), Triple(false, "AID2", false), Triple(true, "", false)), answers)
        // The first request body holds media, event and appid in that order.
        assertEquals("{\"media\":2,\"event\":3,\"appid\":\"2002\"}", server.requests()[0].body.toString())

        StatApiCore.init(bridgeTo(server.url()))
        // appReportMedia sends the same three fields plus is_report, where 1 stands for true, and
        // the action id to RESULT.
        GDTActionStats.appReportMedia(2, 3, "2002", true, "AID1")
        assertEquals("{\"media\":2,\"event\":3,\"appid\":\"2002\",\"is_report\":1,\"action_id\":\"AID1\"}",
            server.await(RESULT, 1)[0].body.toString())
    }

    /**
     * Reads the action id that the server put in its answer to a request.
     */
    private fun actionIdOf(request: ReportServer.Request) =
        org.json.JSONObject(request.answer).getJSONObject("data").getString("action_id")
}
