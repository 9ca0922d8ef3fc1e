/*
 * Adapts the stats interface to the Baidu action SDK. Parameters are read first, SDK setup is
 * queued as an application onCreate callback, and later calls forward login, register, purchase
 * and two game events as Baidu actions. paramsSettingOK must store a numeric BD_APPID before that
 * callback runs, because it parses mediaAppId with !! and toLong.
 */
package com.zenvono.stat

import android.app.Application
import android.content.pm.PackageManager
import com.zenvono.libx.PermissionX
import com.zenvono.stat.util.OtherApplication
import com.baidu.mobads.action.BaiduAction
import com.baidu.mobads.action.i.i
import org.json.JSONObject

/**
 * 百度数据统计
 */
object BDStats : IDataStats {
    override var mediaId = 5

    override var canBeUsed: Boolean = false
    override var mediaAppId: String? = null

    private var mediaAppName: String? = null

    /**
     * Returns true only when both keys are present and non-empty; a missing BD_APPNAME yields
     * false while BD_APPID is still stored.
     */
    override fun paramsSettingOK(params: HashMap<String, String>): Boolean {
        mediaAppId = params["BD_APPID"]
        mediaAppName = params["BD_APPNAME"]

        return !mediaAppId.isNullOrEmpty() && !mediaAppName.isNullOrEmpty()
    }

    /**
     * Setup is queued rather than run now, and the returned map is always empty.
     */
    override fun init(context: Application, actionId: String): HashMap<String, Any> {
        OtherApplication.callOnCreates.add(object : OtherApplication.CallOnCreate {
            override fun call(it: Application) {
                BaiduAction.setPrintLog(true)
                i.b(context, 1)
                BaiduAction.init(it, mediaAppId!!.toLong(), mediaAppName)
                BaiduAction.setActivateInterval(it, 7)
                // Reports the current READ_PHONE_STATE check to the SDK as a permission result,
                // with one-element arrays kept index-aligned.
                val permissions = arrayOf("android.permission.READ_PHONE_STATE")
                val grants = IntArray(1)
                grants[0] = if (PermissionX.check(it, "android.permission.READ_PHONE_STATE")) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                BaiduAction.onRequestPermissionsResult(1024, permissions, grants)
                BaiduAction.setPrivacyStatus(1)
            }
        })

        return HashMap()
    }

    override fun login(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        BaiduAction.logAction("LOGIN")
        return HashMap()
    }

    override fun register(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        BaiduAction.logAction("REGISTER")
        return HashMap()
    }

    /**
     * orderId and payType are not sent to the SDK.
     */
    override fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any> {
        val actParama = JSONObject()
        // Money is sent in hundredths, rounded to Long: 12.5 becomes 1250 and 19.99 becomes 1999.
        actParama.put("purchase_money", Math.round(100 * amount))
        BaiduAction.logAction("PURCHASE", actParama)

        return HashMap()
    }

    /**
     * Only these two actions are forwarded; other actions and all parameters are ignored.
     */
    override fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {
        when (action) {
            "create_role" -> {
                BaiduAction.logAction("CREATE_ROLE")
            }
            "role_level_up" -> {
                BaiduAction.logAction("UPGRADE")
            }
        }
    }

}
