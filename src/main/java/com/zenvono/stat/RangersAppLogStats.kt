/*
 * Reports app start, login, registration, payment and custom events to the AppLog SDK, mostly
 * through GameReportHelper. paramsSettingOK must succeed first, because it stores the app id and
 * channel that init uses to build the InitConfig. It also passes any non-empty OAID to
 * MdidSdkHelper. init sends SDK logs and the loaded OAID to Logcat under TeaLog, then starts
 * AppLog. The event methods reuse the stored channel, and each returns a map of what it reported.
 */
package com.zenvono.stat

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zenvono.miitmdid.core.MdidSdkHelper
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.ILogger
import com.bytedance.applog.IOaidObserver
import com.bytedance.applog.InitConfig
import org.json.JSONException
import org.json.JSONObject

object RangersAppLogStats : IDataStats {
    override var mediaId: Int = 1
    override var mediaAppId: String? = null
    private var rid: String? = null
    override var canBeUsed = false
    /**
     * The OAID is handed on before validation, so it is kept even when the id or channel check
     * fails.
     */
    override fun paramsSettingOK(params: HashMap<String, String>): Boolean {
        mediaAppId = params["T_APPID"]
        rid = params["CHANNEL"]
        val oaid = params["OAID"]
        if (!oaid.isNullOrEmpty()) {
            MdidSdkHelper.oaid = oaid
        }
        if (TextUtils.isEmpty(mediaAppId) || TextUtils.isEmpty(rid)) {
            return false
        }
        return true
    }

    override fun init(context: Application, actionId: String): HashMap<String, Any> {
        //轨迹上报配置
        val config = InitConfig(mediaAppId!!, rid!!)
        config.setUriConfig(0)
        config.setEnablePlay(true)
        config.setLogger(object: ILogger {
            override fun log(s: String?, throwable: Throwable?) {
                Log.d("TeaLog", s, throwable)
            }
        })
        // Only logs the OAID once the SDK has loaded it. The value is not stored here.
        AppLog.setOaidObserver(object: IOaidObserver {
            override fun onOaidLoaded(it: IOaidObserver.Oaid) {
                Log.d("TeaLog", "oaid = ${it.id}")
            }
        })
        config.setAbEnable(false)
        config.setAutoStart(true)
        AppLog.init(context, config)
        return hashMapOf(
            "appid" to mediaAppId!!, "channel" to rid!!
        )
    }

    override fun login(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        // Binds later events to userId before the login event is sent.
        AppLog.setUserUniqueID(userId)
        GameReportHelper.onEventLogin(rid, true)
        return hashMapOf(
            "userUniqueID" to userId, "channel" to rid!!
        )
    }

    override fun register(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        GameReportHelper.onEventRegister(rid, true)
        return hashMapOf(
            "channel" to rid!!
        )
    }

    override fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any> {
        // The amount is truncated to a whole number, so 9.99 becomes 9, and that same value is
        // returned. The empty strings and the count of 1 are sent as written.
        GameReportHelper.onEventPurchase(
            "",
            "",
            "",
            1,
            payType,
            "¥",
            true,
            amount.toInt()
        )
        return hashMapOf(
            "payType" to payType,
            "amount" to amount.toInt(),
        )
    }

    @Throws(JSONException::class)
    override fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {
        // Any action other than these two is sent as a custom event whose JSON copies each
        // parameter as a string. For role_level_up, role_level must be present and numeric, or
        // getValue or toInt throws.
        when (action) {
            "create_role" -> {
                GameReportHelper.onEventCreateGameRole(parameter["role_id"])
            }
            "role_level_up" -> {
                GameReportHelper.onEventUpdateLevel(parameter.getValue("role_level").toInt())
            }
            else -> {
                val paramsJson = JSONObject()
                parameter.forEach {
                    paramsJson.put(it.key,it.value)
                }
                AppLog.onEventV3(action,paramsJson)
            }
        }
    }
}
