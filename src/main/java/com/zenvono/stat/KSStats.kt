/*
 * Forwards app activation, registration, payment, game-role and page events to the TurboAgent SDK.
 * paramsSettingOK must run first and return true, because it fills the app id, app name, channel
 * and OAID fields that init reads to build the TurboConfig. init then returns those same values to
 * the caller. Each later method calls one TurboAgent hook, and login reports nothing.
 */
package com.zenvono.stat

import android.app.Application
import android.content.Context
import com.kwai.monitor.log.OAIDProxy
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig

object KSStats : IDataStats {
    override var mediaId = 4

    override var mediaAppId: String? = null
    private var mediaAppName: String? = null
    private var rid: String? = null
    private var oaid: String? = null
    override var canBeUsed = false
    /**
     * All four values are stored even when this returns false. Only OAID may be missing: a map
     * without OAID passes, but one with an empty K_APPNAME fails.
     */
    override fun paramsSettingOK(params: HashMap<String, String>): Boolean {
        mediaAppId = params["K_APPID"]
        mediaAppName = params["K_APPNAME"]
        rid = params["CHANNEL"]
        oaid = params["OAID"]
        if (mediaAppId.isNullOrEmpty() || mediaAppName.isNullOrEmpty() || rid.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun init(context: Application, actionId: String): HashMap<String, Any> {
        val config = TurboConfig.TurboConfigBuilder
            .create(context)
            .setAppId(mediaAppId)
            .setAppName(mediaAppName)
            .setAppChannel(rid)
            .setOAIDProxy(object : OAIDProxy {
                // Returns the current value of oaid each time the SDK asks, not a copy taken at
                // init.
                override fun getOAID(): String? {
                    return oaid
                }
            })
            .setEnableDebug(true)
            .build()
        TurboAgent.init(config)
        TurboAgent.onAppActive() //激活
        // The non-null assertions depend on paramsSettingOK having returned true. A missing OAID
        // is reported as an empty string.
        return hashMapOf(
            "appid" to mediaAppId!!,
            "appName" to mediaAppName!!, "appChannel" to rid!!,
            "oaid" to (oaid ?: "")
        )
    }

    override fun login(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        return hashMapOf()
    }

    override fun register(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        TurboAgent.onRegister()
        return hashMapOf()
    }

    override fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any> {
        TurboAgent.onPay(amount)
        return hashMapOf(
            "amount" to amount
        )
    }

    override fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {
        when (action) {
            "create_role" -> {
                TurboAgent.onGameCreateRole(parameter["role_name"])
            }
            "role_level_up" -> {
                // getValue throws if role_level is absent, and toInt throws on non-numeric text.
                // Actions other than these two are ignored.
                TurboAgent.onGameUpgradeRole(parameter.getValue("role_level").toInt())
            }
        }
    }

    override fun onResume(context: Context) {
        //回到前台
        TurboAgent.onPageResume()
    }

    override fun onPause(context: Context) {
        //回到后台
        TurboAgent.onPagePause()
    }

}
