/*
 * Sends app lifecycle and business events (activation, login, register, payment, custom events,
 * resume/pause/destroy) to each entry in supportedStats whose paramsSettingOK accepted the shared
 * params. For activation, login, register and payment with an empty actionId, appReport first
 * sends a request to report/request. When its callback succeeds with a server actionId, the
 * channel's own method runs and appReportMedia sends the returned map to report/result. init must
 * run first, because login, register and payment read the lateinit fields and call init again
 * while isInitialized is false. applicationInit counts finished channels and then hands off to
 * HookUtil.makeApplication.
 */
package com.zenvono.stat

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zenvono.libx.Logger
import com.zenvono.stat.net.IBridge
import com.zenvono.stat.net.ParamsX
import com.zenvono.stat.net.StatApiCore
import com.zenvono.stat.util.HookUtil
import com.zenvono.stat.util.OtherApplication
import org.json.JSONArray
import org.json.JSONException

/**
 * 数据统计管理类
 */
object Statistics {

    /**
     * 支持的统计渠道
     */
    private val supportedStats = arrayOf<IDataStats>(
        RangersAppLogStats, // 头条
        GDTActionStats, // 广点通
        HuiChuanStats, // 汇川
        KSStats, // 快手
        BDStats // 百度
    )

    /**
     * Cached after the first activation check, so later activations in the same process skip the
     * SharedPreferences read in appReport.
     */
    private var isReported = false

    /**
     * Preference key where appReport stores the time of the first answered activation request; it
     * is read with a default of 0.
     */
    private var KEY_INIT_TIME = "key_init_time"

    /**
     * Passed to StatApiCore.init, and read for initUk and loginUk in appReport.
     */
    private lateinit var iBridge: IBridge

    /**
     * Kept together with params and iBridge so that login, register and payment can rerun init;
     * reading any of them before the first init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Application

    private lateinit var params: HashMap<String, String>

    /**
     * Number of channels that have reached applicationInit since the last init or handoff,
     * compared with supportedStats.size.
     */
    private var statCount = 0

    /**
     * Private preferences file named after the package with a _0 suffix; here it holds only
     * KEY_INIT_TIME.
     */
    private lateinit var spf: SharedPreferences

    /**
     * Becomes true once a channel has started, either at once from a given actionId or through a
     * successful activation callback.
     */
    private var isInitialized = false

    fun init(context: Application, params: HashMap<String, String>, bridge: IBridge, actionId: String) {
        // With an empty actionId, isInitialized is set only when the callback returns, so a second
        // call before that runs all channels again.
        if (isInitialized) return
        // Each init counts its own channels toward applicationInit.
        statCount = 0

        Statistics.context = context

        Statistics.params = params

        iBridge = bridge

        spf = context.getSharedPreferences("${context.packageName}_0", Context.MODE_PRIVATE)

        // StatApiCore gets the bridge before appReport or appReportMedia can issue any request.
        StatApiCore.init(bridge)

        // All flags are computed before any reporting, so later methods in the loop and afterwards
        // see the same set of enabled channels.
        supportedStats.forEach {
            it.canBeUsed = it.paramsSettingOK(params)
        }

        supportedStats.forEach {
            try {
                if (it.canBeUsed) {
                    if (TextUtils.isEmpty(actionId)) {
                        // If mediaAppId is null, the !! throws before a request is made, and the
                        // catch below still counts the channel.
                        appReport(it.mediaId, IDataStats.MEDIA_EVENR_ACTIVATE, it.mediaAppId!!) { success, _actionId ->
                            if (success) {
                                // The server's actionId replaces the empty one passed in, so the
                                // channel and its result report share the same id.
                                val array = it.init(context, _actionId)
                                appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_ACTIVATE, it.mediaAppId!!, _actionId, array)
                            }

                            // This runs inside the request callback. Once one channel has
                            // started, isInitialized stays true; while none has, the next login,
                            // register or payment runs init again and reports passively.
                            isInitialized = isInitialized || success
                            applicationInit(context)
                        }
                    } else {
                        // With a caller-supplied actionId no request is made; the channel starts
                        // at once and its activation result is reported under that id.
                        isInitialized = true
                        val array = it.init(context, actionId)
                        appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_ACTIVATE, it.mediaAppId!!, actionId, array)
                        applicationInit(context)
                    }

                    // This is logged as soon as the request is issued, possibly before its
                    // callback has run.
                    Logger.info("${it.tag},初始化行为上报")
                } else {
                    applicationInit(context)
                    Logger.info("${it.tag},忽略初始化行为上报")
                }
            } catch (e: Exception) {
                // A failing channel still counts, so one bad channel cannot keep statCount below
                // supportedStats.size.
                applicationInit(context)
                Logger.info("${it.tag},忽略初始化行为上报")
            }
        }
    }

    /**
     * 所有渠道都处理完初始化后再替换 Application
     */
    fun applicationInit(context: Context) {
        // Example: with the five channels in supportedStats and isInitialized true, the fifth call
        // raises statCount to 5, which meets the size, so the count resets to 0 and the handoff
        // runs.
        statCount++

        if (isInitialized) {
            // applicationInit runs once per channel on every path, including the catch, so the
            // count reaches supportedStats.size only after all channels have finished. Then the
            // count resets and the Application is replaced, but only if isInitialized is true;
            // otherwise the next init resets it.
            if (statCount >= supportedStats.size) {
                statCount = 0
                HookUtil.makeApplication(context, OtherApplication::class.java.name)
            }
        }
    }

    fun login(userName: String, userId: String, actionId: String){
        // True when this call had to start init itself; the value goes to the server as
        // is_passive.
        val isPassive: Boolean
        if (!isInitialized) { // 如果没有初始化则进行初始化
            // init runs with an empty actionId, so each enabled channel first goes through an
            // activation request.
            init(context, params, iBridge, "")
            isPassive = true // 是被动上报
        } else {
            isPassive = false
        }

        supportedStats.forEach {
            if (it.canBeUsed) {
                // With an empty actionId the server is asked for one; the channel's login and its
                // result report run only when that request succeeds.
                if (TextUtils.isEmpty(actionId)) {
                    appReport(it.mediaId, IDataStats.MEDIA_EVENR_LOGIN, it.mediaAppId!!, isPassive = isPassive){ success, _actionId ->
                        if (success) {
                            val array = it.login(userName, userId, _actionId)
                            appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_LOGIN, it.mediaAppId!!, _actionId, array)
                        }
                    }
                } else {
                    // With a given actionId the request step is skipped and the channel's result
                    // is reported straight away.
                    val array = it.login(userName, userId, actionId)
                    appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_LOGIN, it.mediaAppId!!, actionId, array)
                }

                Logger.info("${it.tag},登录行为上报")
            } else {
                Logger.info("${it.tag},忽略登录行为上报")
            }
        }
    }

    /**
     * Same flow as login, except that userId goes to the server as ucid.
     */
    fun register(userName: String, userId: String, actionId: String){
        val isPassive: Boolean
        if (!isInitialized) { // 如果没有初始化则进行初始化
            init(context, params, iBridge, "")
            isPassive = true // 是被动上报
        } else {
            isPassive = false
        }

        supportedStats.forEach {
            if (it.canBeUsed) {
                if (TextUtils.isEmpty(actionId)) {
                    appReport(it.mediaId, IDataStats.MEDIA_EVENR_REGISTER, it.mediaAppId!!, isPassive = isPassive, ucId = userId){ success, _actionId ->
                        if (success) {
                            val array = it.register(userName, userId, _actionId)
                            appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_REGISTER, it.mediaAppId!!, _actionId, array)
                        }
                    }
                } else {
                    val array = it.register(userName, userId, actionId)
                    appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_REGISTER, it.mediaAppId!!, actionId, array)
                }

                Logger.info("${it.tag},注册行为上报")
            } else {
                Logger.info("${it.tag},忽略注册行为上报")
            }
        }
    }

    /**
     * Same flow as login; orderId goes to the server as order_sn, while amount and payType go only
     * to each channel's payment method.
     */
    fun payment(orderId: String, amount: Double, payType: String, actionId: String){
        val isPassive: Boolean
        if (!isInitialized) { // 如果没有初始化则进行初始化
            init(context, params, iBridge, "")
            isPassive = true // 是被动上报
        } else {
            isPassive = false
        }

        supportedStats.forEach {
            if (it.canBeUsed) {
                if (TextUtils.isEmpty(actionId)) {
                    appReport(it.mediaId, IDataStats.MEDIA_EVENR_PAY, it.mediaAppId!!, isPassive = isPassive, orderSn = orderId){ success, _actionId ->
                        if (success) {
                            val array = it.payment(orderId, amount, payType, _actionId)
                            appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_PAY, it.mediaAppId!!, _actionId, array)
                        }
                    }
                } else {
                    val array = it.payment(orderId, amount, payType, actionId)
                    appReportMedia(it.mediaId, IDataStats.MEDIA_EVENR_PAY, it.mediaAppId!!, actionId, array)
                }

                Logger.info("${it.tag},支付行为上报")
            } else {
                Logger.info("${it.tag},忽略支付行为上报")
            }
        }
    }

    /**
     * Unlike the methods above, this makes no server request, sends no result report and does not
     * trigger init. A JSONException from one channel propagates out of forEach, so channels after
     * it do not get the event.
     */
    @Throws(JSONException::class)
    fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {
        supportedStats.forEach {
            if (it.canBeUsed) {
                Logger.info("${it.tag},自定义行为上报，key = $action,value = $parameter")
                it.onEvent(action, parameter, actionId)
            } else {
                Logger.info("${it.tag},忽略自定义行为上报")
            }
        }
    }

    /**
     * Lifecycle calls go only to channels that init enabled, with no server request.
     */
    fun onResume(context: Context) {
        supportedStats.forEach {
            if (it.canBeUsed) {
                it.onResume(context)
            }
        }
    }

    fun onPause(context: Context) {
        supportedStats.forEach {
            if (it.canBeUsed) {
                it.onPause(context)
            }
        }
    }

    fun onDestroy(context: Context) {
        supportedStats.forEach {
            if (it.canBeUsed) {
                it.onDestroy(context)
            }
        }
    }

    /**
     * 归因结果上报
     */
    fun appReportMedia(media: Int, event: Int, appId: String, actionId: String, array: HashMap<String, Any> = HashMap()) {

        // media and appId are not placed in the request, and result is always 0. data holds only
        // the map's values in HashMap iteration order, so the keys are dropped; for example,
        // values 1 and 2 become a two-element array.
        StatApiCore.request(
            "api/services/media_report/report/result",
            ParamsX.on()
                .put("action", event)
                .put("action_id", actionId)
                .put("result", 0)
                .put("data", JSONArray(array.values))
                .map(),
            AppReportMediaCallback()
        )
    }

    /**
     * App 上报
     */
    private fun appReport(media: Int, event: Int, appId: String, isPassive: Boolean = false, ucId: String = "", orderSn: String = "", success: (Boolean, String) -> Unit) {
        // Set only for the activation that finds no stored time, so only that request's callback
        // writes KEY_INIT_TIME.
        var firstActivation = false
        ParamsX.on().put("action", event).apply {
            when (event) {
                IDataStats.MEDIA_EVENR_ACTIVATE -> {
                    put("init_uk", iBridge.initUk)

                    if (!isReported) {
                        // A stored first-activation time above 0 means activation was reported on
                        // an earlier launch. The first launch stores the current time once the
                        // server has answered, so every later activation sends is_reported = true.
                        isReported = spf.getLong(KEY_INIT_TIME, 0) > 0
                        put("is_reported", isReported)

                        if (!isReported) {
                            firstActivation = true
                            isReported = true
                        }
                    } else {
                        // Later activations in this process send the cached true without reading
                        // preferences, even if the first request has not yet been answered.
                        put("is_reported", isReported)
                    }
                }
                // Event types not listed here add only action and is_passive.
                IDataStats.MEDIA_EVENR_REGISTER -> put("ucid", ucId)
                IDataStats.MEDIA_EVENR_PAY -> {
                    put("order_sn", orderSn)
                }
                IDataStats.MEDIA_EVENR_LOGIN -> {
                    put("login_uk", iBridge.loginUk)
                }
            }
            // Every action says whether it is reported passively, after an init that had not finished.
            put("is_passive", isPassive)
        }.also {
            // The caller's lambda and the block that saves the time both go to AppReportCallback,
            // which decides when each one runs.
            StatApiCore.request(
                "api/services/media_report/report/request",
                it.map(),
                AppReportCallback(success) {
                    // The stored value is epoch milliseconds, so it is above 0, which is what the
                    // is_reported check on later launches depends on.
                    if (firstActivation) spf.edit().putLong(KEY_INIT_TIME, System.currentTimeMillis()).apply()
                }
            )
        }
    }
}
